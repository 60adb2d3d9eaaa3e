/*
 * Draws the home screen, which holds a date, a time and a status line in the colors from
 * SettingsForm, and routes its menu commands to the audio, alarm, settings, about, help and
 * activation screens. startClock runs a thread that each second rebuilds the date and time text,
 * passes the time to the alarm screen and repaints. At the first tick of each minute it compares
 * the alarms with the current hour, minute and AM/PM and plays each match's tone through
 * audioScreen.playAt. The clock text stays empty until startClock is called, which the constructor
 * does not do.
 */
package obvatix;

import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import ui.ActivationScreen;
import ui.BaseCanvas;
import ui.LicenseManager;
import ui.TextCanvas;

/*
 * MainCanvas.java
 *
 */
public class MainCanvas extends BaseCanvas {
  private Command audioCommand = new Command("Audio", Command.SCREEN, 2);
  private Command alarmCommand = new Command("Alarm", Command.SCREEN, 2);
  private Command settingsCommand = new Command("Settings", Command.SCREEN, 2);
  private Command aboutCommand = new Command("About", Command.SCREEN, 2);
  private Command helpCommand = new Command("Help", Command.SCREEN, 2);
  private Command activateCommand = new Command("Activate", Command.SCREEN, 2);
  private Command exitCommand;

  private Display display;
  private MIDlet midlet;

  private TextCanvas textCanvas;
  private String aboutText;
  private int[][] aboutColors;
  private int[] aboutStyles;
  private int[] aboutStylesFromEnd;
  private String helpText;

  private String statusText = "";

  /**
   * Shared with AudioScreen, which uses it for playback and hands it to the recording form.
   */
  private AudioRecorder audioRecorder = new AudioRecorder();
  AudioScreen audioScreen = null;
  AlarmScreen alarmScreen = null;

  private ActivationScreen activator;
  private SettingsForm settingsScreen;

  String timeText = "";
  String dateText = "";

  String[] monthNames = new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
  String[] amPmNames = new String[] {"AM", "PM"};

  /**
   * Added to this canvas whenever an alarm rings, and removed by stopAlarm.
   */
  Command stopCommand = new Command("Stop", Command.BACK, 2);

  public MainCanvas(Display display, MIDlet midlet, Command exitCommand,
                    int[][] aboutColors, int[] aboutStyles, int[] aboutStylesFromEnd,
                    String aboutText,
                    String helpText,
                    String recordLocator, String recordMime,
                    String audioStoreName, String alarmStoreName,
                    String settingsStoreName, LicenseManager lm) {
    super(display, null);
    this.display = display;
    this.midlet = midlet;
    this.exitCommand = exitCommand;

    this.textCanvas = new TextCanvas(display, this);

    addCommand(audioCommand);
    addCommand(alarmCommand);
    addCommand(settingsCommand);
    addCommand(aboutCommand);
    addCommand(helpCommand);

    // The exit command is optional; with null the canvas offers no exit.
    if (this.exitCommand != null)
      addCommand(this.exitCommand);

    this.aboutColors = aboutColors;
    this.aboutStyles = aboutStyles;
    this.aboutStylesFromEnd = aboutStylesFromEnd;

    this.aboutText = aboutText;

    this.helpText = helpText;

    // audioScreen is built first because AlarmScreen takes it to label and pick tones; both
    // receive lm.isActivated() as their trialVersion flag.
    audioScreen = new AudioScreen(display, this, audioStoreName, lm.isActivated(), audioRecorder, recordLocator, recordMime);
    alarmScreen = new AlarmScreen(display, this, alarmStoreName, lm.isActivated(), audioScreen);

    settingsScreen = new SettingsForm(display, this, settingsStoreName);

    audioScreen.setTitle("Audio / Tones");
    alarmScreen.setTitle("Alarm");
    settingsScreen.setTitle("Settings");

    // The activation screen and its command exist only while the license is not activated;
    // otherwise activator stays null and activateCommand is never added.
    if (!lm.isActivated()) {
      activator = new ActivationScreen(display, this, lm);
      addCommand(activateCommand);
    }
  }

  private void exit() {
    if (midlet != null)
      midlet.notifyDestroyed();
  }

  private void stopAlarm() {
    // Removes this canvas's Stop, then stops playback, which also drops the audio screen's own
    // Stop command.
    removeCommand(stopCommand);
    audioScreen.stopPlayback();
  }

  public void showAbout() {
    textCanvas.setContent(aboutText, aboutColors, aboutStyles, aboutStylesFromEnd);
  }

  public void showHelp() {
    // Help is shown with no colors or styles, passed as null.
    textCanvas.setContent(helpText, null, null, null);
  }

  public void commandAction(Command command, Displayable displayable) {
    if (command == exitCommand) {
      exit();
    } else if (command == activateCommand) {
      activator.show();
    } else if (command == alarmCommand ) {
      alarmScreen.show();
    } else if (command == audioCommand) {
      audioScreen.show();
    } else if (command == settingsCommand) {
      settingsScreen.show();
    } else if (command == aboutCommand ) {
      showAbout();
    } else if (command == helpCommand ) {
      showHelp();
    } else if (command == stopCommand ) {
      stopAlarm();
    }
  }

  public void keyPressed(int keyCode) {
    // Only the FIRE game action does something, opening the audio screen.
    switch ( getGameAction(keyCode) ) {
      case Canvas.FIRE: audioScreen.show();
                        break;
    }
  }

  public void paint(Graphics g) {
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));

    g.setColor(settingsScreen.getBackgroundColor());
    g.fillRect(0, 0, getWidth(), getHeight());

    g.setColor(settingsScreen.getTextColor());

    // The three lines are centered horizontally at a quarter, a half and three quarters of the
    // height: on a 320-pixel screen, y is 80, 160 and 240.
    g.drawString(dateText, getWidth()/2, getHeight()/4, Graphics.HCENTER);
    g.drawString(timeText, getWidth()/2, getHeight()/2, Graphics.HCENTER);
    g.drawString(statusText, getWidth()/2, (3*getHeight())/4, Graphics.HCENTER);
  }

  public void showMessage(String message) {
    display.setCurrent(new Alert("", message, null, AlertType.INFO));
  }

  public void startClock() {
    (new Thread() {
      public void run() {
        int hour, minute, second, ampm;
        // A second smaller than the last tick's means a new minute has begun; 60 lets the first
        // tick check too.
        int lastSecond = 60;
        Calendar now;

        while ( true ) {
          // Sleeping first means the first text appears about a second after the thread starts.
          try { Thread.sleep(1000); } catch (InterruptedException ix) {}
          now = Calendar.getInstance();
          // Calendar.MONTH runs from 0 to 11 and indexes monthNames directly, so month index 2
          // shows as "Mar".
          dateText = now.get(Calendar.DATE) + " " +  monthNames[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR);

          // HOUR is the 12-hour field, 0 to 11, and AM_PM is 0 or 1; nothing is zero-padded, so
          // 7:05:03 PM shows as "7:5:3 PM".
          hour = now.get(Calendar.HOUR);
          minute = now.get(Calendar.MINUTE);
          second = now.get(Calendar.SECOND);
          ampm = now.get(Calendar.AM_PM);

          timeText = hour + ":" + minute + ":" + second + " " + amPmNames[ampm];

          if ( alarmScreen != null )
            alarmScreen.setTitleText(timeText);
          repaint();

          // The first tick of each minute checks the alarms, so an alarm rings once, also when the
          // tick at second 0 is skipped.
          if (second < lastSecond) {
             // Sound alarm
             int[][] alarms =  alarmScreen.getAlarms();
             // Each row whose hour, minute and AM/PM all equal the current ones plays its tone
             // index; several matches each call playAt in turn.
             for ( int i = 0; i < alarms.length; i++ ) {
               if (hour == alarms[i][1] && minute == alarms[i][2] && ampm == alarms[i][3]) {
                  // Turn on alarm
                  audioScreen.playAt(alarms[i][4]);
                  // Stop is added on each match, so the tone can be ended from this canvas.
                  addCommand(stopCommand);
               }
             }
          }
          // Kept for the next tick's new-minute test.
          lastSecond = second;
        }
      }
    }).start();
  }
}
