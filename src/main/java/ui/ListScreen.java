/*
 * Implicit list screen with an empty title. It handles its own commands and returns to the
 * previous screen when Back is chosen.
 */
package ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * User screen with a list of selection
 */
public class ListScreen extends List implements CommandListener {

	private Command backCommand = new Command("Back", Command.BACK, 1);
	private Display display;
	private Displayable previous;

	public ListScreen(Display display, Displayable previousForm) {
		super("", List.IMPLICIT);
		this.display = display;
		previous = previousForm;
		setCommandListener(this);
		// Without a previous screen, no Back command is added and goBack does nothing.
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
