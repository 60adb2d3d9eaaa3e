/*
 * Stand-in for the host's DateField, which keeps a time picked in TIME mode apart from the value
 * that getDate returns, so the picked time never reached the MIDlet, and which showed a value
 * given to setDate nowhere. Here one value serves the editor, the form, getDate and setDate. Only
 * TIME mode, the one the MIDlet uses; the time editor is the host's own TimeCanvas.
 */
package javax.microedition.lcdui;

import java.util.Calendar;
import java.util.Date;

public class DateField extends Item {

	public static final int TIME = 2;

	private static final Command saveCommand = new Command("Save", Command.OK, 0);
	private static final Command backCommand = new Command("Back", Command.BACK, 0);

	private Date date;
	/** One row that shows the time, as the host shows it. */
	private ChoiceGroup shown;
	private TimeCanvas editor = new TimeCanvas();

	/**
	 * The mode argument is ignored, so every field acts as a time field. MIDP's DateField keeps
	 * the mode and throws IllegalArgumentException for a value it does not define.
	 */
	public DateField(String label, int mode) {
		super(null);
		shown = new ChoiceGroup(label, Choice.IMPLICIT, false);
		shown.append("[time]", null);
		editor.addCommand(saveCommand);
		editor.addCommand(backCommand);
		editor.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				if (c == saveCommand) {
					setDate(editor.getTime());
				}
				getOwner().currentDisplay.setCurrent(getOwner());
			}
		});
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
		if (date == null) {
			shown.set(0, "[time]", null);
		} else {
			Calendar time = Calendar.getInstance();
			time.setTime(date);
			int minute = time.get(Calendar.MINUTE);
			shown.set(0, time.get(Calendar.HOUR_OF_DAY) + (minute < 10 ? ":0" : ":") + minute, null);
		}
	}

	boolean isFocusable() {
		return true;
	}

	int getHeight() {
		return super.getHeight() + shown.getHeight();
	}

	int paint(Graphics g) {
		super.paintContent(g);
		g.translate(0, super.getHeight());
		shown.paint(g);
		g.translate(0, -super.getHeight());
		return getHeight();
	}

	void setFocus(boolean state) {
		super.setFocus(state);
		shown.setFocus(state);
	}

	/** Opens the time editor on the current value, or on the time now. */
	boolean select() {
		editor.setTime(date != null ? date : new Date());
		getOwner().currentDisplay.setCurrent(editor);
		return true;
	}

	int traverse(int gameKeyCode, int top, int bottom, boolean action) {
		return shown.traverse(gameKeyCode, top, bottom, action);
	}
}
