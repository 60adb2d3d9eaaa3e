/*
 * Shows the activation code from the license manager and takes a numeric key. On Activate it
 * passes the key to the manager, then reports whether the license became active.
 */
package ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * User screen to input the activation keys
 */
public class ActivationScreen extends BaseForm {

	private Command activateCommand;
	private StringItem statusItem = new StringItem("", "");
	private TextField keyField;
	private LicenseManager license;

	public ActivationScreen(Display display, Displayable previousForm, LicenseManager licenseManager) {
		super(display, previousForm);

		activateCommand = new Command("Activate", Command.SCREEN, 1);
		int code = licenseManager.getActivationCode();
		append(new StringItem("Activation Code", String.valueOf(code)));
		keyField = new TextField("Activation Key", "", 20, TextField.NUMERIC);
		append(keyField);
		append(statusItem);
		addCommand(activateCommand);
		license = licenseManager;
	}

	private void applyKey() {
		license.activate(readKey());
		// Success is judged by the manager's state after activate, not by a return value.
		if (license.isActivated()) {
			statusItem.setText("Full Version activated, need to restart application");
		} else {
			statusItem.setText("Invalid Key");
		}
	}

	private int readKey() {
		// An empty field gives -1 instead of being parsed, since Integer.parseInt rejects an empty
		// string.
		if (keyField.getString() == null || keyField.getString().length() == 0) {
			return -1;
		}
		return Integer.parseInt(keyField.getString());
	}

	public void commandAction(Command c, Displayable d) {
		super.commandAction(c, d);
		if (c == activateCommand) {
			applyKey();
		}
	}

	/**
	 * The instruction text is set on every show, replacing any earlier result message.
	 */
	public void show() {
		super.show();
		statusItem.setText("Enter the Activation Key to activate this software to a full version. Visit www.vendor.example to get the Activation Key.");
	}
}
