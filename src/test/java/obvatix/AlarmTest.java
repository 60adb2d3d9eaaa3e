/*
 * Drives the alarm list through the emulator and checks both what the list shows and what the
 * ObvaTix_timer store holds. setTime writes an hour and minute into the editor's second item,
 * addAlarm presses Ok and waits for the list, and stored reads every record back as five ints. The
 * tests share one JVM and its store, so addAlarm relies on Phone.alarmEditor to delete an alarm
 * left by an earlier test.
 */
package obvatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.DateField;

import org.junit.Test;

public class AlarmTest {

	private static void setTime(AlarmEditForm editor, int hourOfDay, int minute) {
		Calendar time = Calendar.getInstance();
		// Only the hour and minute are set; the date and seconds stay those of the current moment.
		time.set(Calendar.HOUR_OF_DAY, hourOfDay);
		time.set(Calendar.MINUTE, minute);
		((DateField) editor.get(1)).setDate(time.getTime());
	}

	/** Adds an alarm at this time and leaves the alarm list current. */
	private static AlarmScreen addAlarm(int hourOfDay, int minute) {
		setTime(Phone.alarmEditor(), hourOfDay, minute);
		Phone.press("Ok");
		return (AlarmScreen) Phone.waitFor(AlarmScreen.class);
	}

	/** Each stored alarm as its five ints: record id, hour, minute, AM/PM and tone. */
	private static List<int[]> stored() throws Exception {
		List<int[]> alarms = new ArrayList<int[]>();
		// Each record must hold at least five ints; a shorter one makes readInt throw
		// EOFException.
		for (byte[] record : Phone.records("ObvaTix_timer")) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
			alarms.add(new int[] { in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt() });
		}
		return alarms;
	}

	@Test
	public void addListsAndStoresTheAlarm() throws Exception {
		AlarmScreen alarms = addAlarm(19, 5);
		assertEquals(1, alarms.size());
		// 19:05 is listed as 7:5 PM: a twelve-hour hour, a minute with no leading zero, then the
		// clip name.
		assertEquals("7:5 PM ~ Bell", alarms.getString(0));
		List<int[]> stored = stored();
		assertEquals(1, stored.size());
		// Hour, minute, PM and the first tone, after the record id.
		assertArrayEquals(new int[] { 7, 5, 1, 0 }, Arrays.copyOfRange(stored.get(0), 1, 5));
	}

	@Test
	public void trialRefusesASecondAlarm() {
		addAlarm(6, 0);
		Phone.press("Add");
		assertEquals("Trial Version only allows 1 timer", ((Alert) Phone.waitFor(Alert.class)).getString());
	}

	@Test
	public void editRewritesTheSameRecord() throws Exception {
		addAlarm(19, 5);
		// Kept to show that editing rewrites this same record instead of adding a new one.
		int id = stored().get(0)[0];
		Phone.press("Edit");
		setTime((AlarmEditForm) Phone.waitFor(AlarmEditForm.class), 8, 30);
		Phone.press("Ok");
		AlarmScreen alarms = (AlarmScreen) Phone.waitFor(AlarmScreen.class);
		assertEquals("8:30 AM ~ Bell", alarms.getString(0));
		List<int[]> stored = stored();
		assertEquals(1, stored.size());
		// 8:30 is before noon, so the AM/PM int is 0, and the tone is still the first clip, 0.
		assertArrayEquals(new int[] { id, 8, 30, 0, 0 }, stored.get(0));
	}

	@Test
	public void deleteRemovesTheAlarm() throws Exception {
		AlarmScreen alarms = addAlarm(19, 5);
		Phone.press("Delete");
		assertEquals(0, alarms.size());
		assertEquals(0, stored().size());
	}

	@Test
	public void anAlarmWhoseClipIsDeletedIsStillListed() {
		addAlarm(19, 5);
		// oneClip leaves the audio list current, so the Delete pressed next removes the clip Bell,
		// not the alarm.
		Phone.oneClip();
		Phone.press("Delete");
		// A new list built on the same store, as after a restart, still shows the alarm, with
		// nothing after the tilde where the clip name was.
		AlarmScreen restarted = new AlarmScreen(Phone.display().getDisplay(), Phone.main, "ObvaTix_timer",
				false, Phone.main.audioScreen);
		assertEquals("7:5 PM ~ ", restarted.getString(0));
	}

	@Test
	public void alarmsOfAnEarlierRunAreListed() {
		addAlarm(10, 45);
		// Built on the same store, so it reads what the earlier list saved.
		AlarmScreen restarted = new AlarmScreen(Phone.display().getDisplay(), Phone.main, "ObvaTix_timer",
				false, Phone.main.audioScreen);
		assertEquals(1, restarted.size());
		assertEquals("10:45 AM ~ Bell", restarted.getString(0));
	}
}
