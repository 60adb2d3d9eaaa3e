/*
 * Canvas base for screens that return to where they were opened from. Given a previous screen, it
 * adds a Back command and listens to its own commands, so Back makes the display show that screen
 * again. show makes this canvas current.
 */
package ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * User screen drawn by its subclass
 */
public abstract class BaseCanvas extends Canvas implements CommandListener {

	private Command backCommand;
	private Display display;
	private Displayable previous;

	public BaseCanvas(Display display, Displayable previousForm) {
		this(display, previousForm, "Back");
	}

	public BaseCanvas(Display display, Displayable previousForm, String backLabel) {
		this.display = display;
		previous = previousForm;
		backCommand = new Command(backLabel, Command.BACK, 1);
		setCommandListener(this);
		// With a null previous screen, Back is created but never added, and goBack does nothing.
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
