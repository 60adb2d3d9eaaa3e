/*
 * Form for adding or editing one alarm, with a line showing the current date and time, an alarm
 * time field and a tone picker. enableSaveMode offers the save command and setAlarmTime offers the
 * update command. Each removes the other command first, so only one OK path is offered at a time.
 * On OK, the chosen time and tone index go to the parent AlarmScreen, which is shown again. If no
 * tone is selected, an alert is shown instead.
 */
package obvatix;

import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import ui.BaseForm;

public class AlarmEditForm extends BaseForm {

	private ChoiceGroup toneChoice = new ChoiceGroup("Alarm Tone",
			ChoiceGroup.POPUP);
	/**
	 * Both commands are labelled "Ok", so commandAction tells them apart by object identity, not
	 * by label.
	 */
	private Command saveCommand = new Command("Ok", Command.OK, 1);
	private Command updateCommand = new Command("Ok", Command.OK, 1);
	private StringItem currentTimeItem = new StringItem(
			"Current Date & Time", "");
	private DateField timeField = new DateField("Alarm Time",
			DateField.TIME);
	private Display display;
	private AlarmScreen parentScreen;

	public AlarmEditForm(Display display, AlarmScreen parent) {
		super(display, parent);
		this.display = display;
		this.parentScreen = parent;
		append(currentTimeItem);
		append(timeField);
		append(toneChoice);
	}

	private void saveNewAlarm() {
		if (toneChoice.getSelectedIndex() < 0) {
			display.setCurrent(new Alert("", "No Alarm tone selected!",
					null, AlertType.INFO));
		} else {
			Calendar alarmTime = Calendar.getInstance();
			alarmTime.setTime(timeField.getDate());
			// Calendar.HOUR is the 12-hour hour, so 14:30 is passed as hour 2, minute 30 and AM_PM
			// 1 (PM).
			parentScreen.saveAlarm(alarmTime.get(Calendar.HOUR),
					alarmTime.get(Calendar.MINUTE), alarmTime.get(Calendar.AM_PM),
					toneChoice.getSelectedIndex());
			parentScreen.show();
		}
	}

	private void updateAlarm() {
		if (toneChoice.getSelectedIndex() < 0) {
			display.setCurrent(new Alert("", "No Alarm tone selected!",
					null, AlertType.INFO));
		} else {
			Calendar alarmTime = Calendar.getInstance();
			alarmTime.setTime(timeField.getDate());
			parentScreen.updateAlarm(alarmTime.get(Calendar.HOUR),
					alarmTime.get(Calendar.MINUTE), alarmTime.get(Calendar.AM_PM),
					toneChoice.getSelectedIndex());
			parentScreen.show();
		}
	}

	public void enableSaveMode() {
		this.removeCommand(updateCommand);
		this.addCommand(saveCommand);
		this.show();
	}

	public void commandAction(Command c, Displayable d) {
		super.commandAction(c, d);
		if (c == saveCommand) {
			saveNewAlarm();
		} else if (c == updateCommand) {
			updateAlarm();
		}
	}

	/**
	 * Only hour, minute and AM/PM are set, so the date and seconds stay those of the moment of the
	 * call. A tone index at or past the tone count leaves the selection unchanged.
	 */
	public void setAlarmTime(int hour, int minute, int amPm, int toneIndex) {
		Calendar alarmCalendar = Calendar.getInstance();
		alarmCalendar.set(Calendar.HOUR, hour);
		alarmCalendar.set(Calendar.MINUTE, minute);
		alarmCalendar.set(Calendar.AM_PM, amPm);
		timeField.setDate(alarmCalendar.getTime());

		if (toneChoice.size() > toneIndex) {
			toneChoice.setSelectedIndex(toneIndex, true);
		}

		this.removeCommand(saveCommand);
		this.addCommand(updateCommand);
		this.show();
	}

	/**
	 * Replaces every tone choice with the List's strings in order, so tone indices match positions
	 * in that list.
	 */
	public void setTones(List tones) {
		toneChoice.deleteAll();
		for (int i = 0; i < tones.size(); i++) {
			toneChoice.append(tones.getString(i), null);
		}
	}

	public void setCurrentTimeText(String text) {
		currentTimeItem.setText(text);
	}
}
