/*
 * Entry point of the MIDlet. The constructor builds the main canvas and hands it the display, the
 * exit command, the about text with its line colors and styles, and the help text. It also passes
 * the audio capture locator and MIME type, three record store names and the license manager. The
 * license state at construction decides whether the full or the trial about text is passed. Each
 * call of startApp shows the about screen and starts the clock.
 */
package obvatix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import ui.LicenseManager;

public class ObvaTixMidlet extends MIDlet {

	private MainCanvas mainMenu;
	private Command exitCommand;
	private MIDlet midlet;

	public ObvaTixMidlet() {
		// clearReferences empties midlet and exitCommand; initExitCommand then sets both, so
		// MainCanvas offers Exit.
		clearReferences();
		initExitCommand();
		// The license state is read once here, so a later activation changes the about text only
		// when the MIDlet is constructed again.
		LicenseManager licenseManager = new LicenseManager("ObvaTix_key");
		mainMenu = new MainCanvas(Display.getDisplay(this), midlet,
				exitCommand, aboutColors(), aboutStyles(),
				aboutStylesFromEnd(),
				licenseManager.isActivated() ? aboutText()
						: trialText(), helpText(), recordLocator(),
				recordMime(), audioStoreName(), timerStoreName(),
				settingStoreName(), licenseManager);
	}

	/**
	 * About text, shown when the full version is activated
	 */
	private String aboutText() {
		return "ObvaTix\nVersion 1.2\nby Vendor"
				+ "\nwww.vendor.example\n \nFor comment or suggestion, feel free to email"
				+ "\ndeveloper@vendor.example";
	}

	/**
	 * A single style; passed to TextCanvas.setStylesFromEnd, it underlines only the last line.
	 */
	private int[] aboutStylesFromEnd() {
		return new int[] { Font.STYLE_UNDERLINED };
	}

	/**
	 * One RGB triple; passed to TextCanvas.setColors, it turns the first line red and leaves the
	 * other lines at their default color.
	 */
	private int[][] aboutColors() {
		return new int[][] { { 255, 0, 0 }, 
		};
	}

	/**
	 * Styles for the first four lines in order: bold, bold, plain, underlined.
	 */
	private int[] aboutStyles() {
		return new int[] { Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_PLAIN, Font.STYLE_UNDERLINED };
	}

	private String recordMime() {
		return "audio/x-wav";
	}

	private String recordLocator() {
		// A capture locator that asks the platform's audio capture for AMR encoding.
		return "capture://audio?encoding=amr";
	}

	private String audioStoreName() {
		return "ObvaTix_audio";
	}

	/**
	 * Help note
	 */
	private String helpText() {
		return "To record sound clips"
				+ "\n---------------------"
				+ "\n(1) Select [Record] in the Sound Clip menu."
				+ "\n(2) Enter the name and select [Record] in the Record Sound Menu."
				+ "\n(3) Select [Stop] after recording the sound."
				+ "\n\nTo download MIDI sound clips"
				+ "\n----------------------------"
				+ "\n(1) Select [Download] in the Sound Clip menu."
				+ "\n(2) Enter the Complete URL (including extension) of the MIDI sound clip and select [Download] in the Download Sound Menu."
				+ "\n\nTo set alarm"
				+ "\n-------------"
				+ "\n(1) Select [Add] on the Alarm menu."
				+ "\n(2) Enter the date and time, choose the alarm tone and select [Ok] in the Set Alarm menu."
				+ "\nNOTE: This application has to be switched on for the alarm to sound";
	}

	private void clearReferences() {
		exitCommand = null;
		midlet = null;
	}

	private String settingStoreName() {
		return "ObvaTix_setting";
	}

	private void initExitCommand() {
		exitCommand = new Command("Exit", Command.SCREEN, 3);
		midlet = this;
	}

	private String timerStoreName() {
		return "ObvaTix_timer";
	}

	/**
	 * About text of the trial version
	 */
	private String trialText() {
		return "ObvaTix\nTrial Version\nby Vendor"
				+ "\nwww.vendor.example\n \nThank you for trying out our software. The full version will include:"
				+ "\n(1) The ability to download tones from internet"
				+ "\n(2) Recording of multiple tones"
				+ "\n(3) Setting of multiple alarms."
				+ "\n\nTo activate this software to a full version:"
				+ "\n(1) Select [Activate] to get the activation code"
				+ "\n(2) Visit www.vendor.example to get the activation key"
				+ "\nusing the activation code."
				+ "\n\nFor comment or suggestion, feel free to email"
				+ "\ndeveloper@vendor.example";
	}

	public void destroyApp(boolean unconditional) {
	}

	public void pauseApp() {
	}

	/**
	 * The platform also calls startApp when resuming from pause, so each resume shows the about
	 * screen again and calls startClock again.
	 */
	public void startApp() {
		mainMenu.showAbout();
		mainMenu.startClock();
	}
}
