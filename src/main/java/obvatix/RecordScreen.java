/*
 * One form serves two modes: showNameInput sets it up to record a named clip with Record and then
 * Stop, and showUrlInput sets it up to download from a URL typed into the same field. Both paths
 * finish by handing the recorder's data and the field text to AudioScreen.addRecord and showing
 * the audio list.
 */
package obvatix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import ui.BaseForm;

/*
 * RecordScreen.java
 *
 */
public class RecordScreen extends BaseForm {
  private Command recordCommand = new Command("Record", Command.SCREEN, 2);
  private Command stopCommand = new Command("Stop", Command.SCREEN, 2);
  private Command downloadCommand = new Command("Download", Command.SCREEN, 2);

  private String recordingMessage = "Recording in Progress, select [Stop] to stop recording.";

  private AudioScreen audioScreen;
  private String recordLocator;
  private AudioRecorder audioRecorder;

  private TextField nameField = new TextField("", "", 100, TextField.ANY);
  /**
   * A non-interactive gauge with a maximum of 2; it is appended only when a download starts.
   */
  private Gauge progressGauge = new Gauge("", false, 2, -1);
  private StringItem statusItem = new StringItem("", "");

  public RecordScreen(Display display, AudioScreen audioScreen, AudioRecorder audioRecorder ) {
    super(display, audioScreen);
    this.audioScreen = audioScreen;
    this.audioRecorder = audioRecorder;

    append(nameField);
    append(statusItem);
  }

  private void download() {
    // Set to its maximum before the recorder receives the gauge.
    progressGauge.setValue(2);
    // The gauge stays on the form after a download, so it is appended only once.
    if (get(size() - 1) != progressGauge)
      append(progressGauge);
    // A failed download keeps the form, with the gauge saying so, and stores nothing.
    if (audioRecorder.download(nameField.getString(), progressGauge)) {
      // In this mode the field holds the URL, so the stored clip is named by its URL.
      audioScreen.addRecord(nameField.getString(), audioRecorder.getData());
      audioScreen.show();
    }
  }

  private void startRecording() {
    // recordLocator is the one set by the last showNameInput call.
    audioRecorder.startRecording(recordLocator);
    removeCommand(recordCommand);
    addCommand(stopCommand);
    statusItem.setText(recordingMessage);
  }

  private void stopRecording() {
    removeCommand(stopCommand);
    addCommand(recordCommand);
    audioRecorder.stopRecording();
    statusItem.setText("");
    // The clip is stored under the name typed in the field, and the audio list is then shown with
    // it.
    audioScreen.addRecord(nameField.getString(), audioRecorder.getData());
    audioScreen.show();
  }

  public void commandAction(Command command, Displayable displayable) {
    super.commandAction(command, displayable);

    if (command == downloadCommand) {
      download();
    } else if (command == recordCommand) {
      startRecording();
    } else if (command == stopCommand) {
      stopRecording();
    }
  }

  public void showUrlInput() {
    nameField.setLabel("URL");
    nameField.setString("http://");

    // Only Download is offered for a URL; showNameInput swaps back to Record.
    removeCommand(recordCommand);
    addCommand(downloadCommand);
  }

  /**
   * locator is kept as recordLocator and handed to startRecording.
   */
  public void showNameInput(String locator) {
    recordLocator = locator;
    nameField.setLabel("Audio Name:");
    nameField.setString("");

    removeCommand(downloadCommand);
    addCommand(recordCommand);
  }
}
