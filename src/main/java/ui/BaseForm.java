/*
 * Form counterpart of BaseCanvas with an empty title. Given a previous screen, it shows a Back
 * command that returns the display to that screen; show makes the form current.
 */
package ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * User screen with a form of items
 */
public class BaseForm extends Form implements CommandListener {

	/**
	 * Always labelled Back, unlike BaseCanvas, which can take its label from the caller.
	 */
	private Command backCommand = new Command("Back", Command.BACK, 1);
	private Display display;
	private Displayable previous;

	public BaseForm(Display display, Displayable previousForm) {
		super("");
		this.display = display;
		previous = previousForm;
		setCommandListener(this);
		if (previousForm != null) {
			addCommand(backCommand);
		}
	}

	public void goBack() {
		if (previous != null) {
			display.setCurrent(previous);
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			goBack();
		}
	}

	public void show() {
		display.setCurrent(this);
	}
}
