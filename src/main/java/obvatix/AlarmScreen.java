/*
 * Keeps a list of alarms, each a row of five ints (record ID, hour, minute, AM/PM index, tone
 * index), in three places: the alarms vector, a record store and the visible list. All three stay
 * in the same order, so one row index addresses each of them. The constructor opens the store and
 * loads it, and saveAlarm, updateAlarm and deleteSelected change all three together, writing each
 * alarm as five ints. The tone index picks a row of the AudioScreen, whose strings label each
 * alarm, and getAlarms hands the same row arrays to callers such as the clock in MainCanvas.
 */
package obvatix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import ui.ListScreen;

/*
 * AlarmScreen.java
 *
 */
public class AlarmScreen extends ListScreen {
  private Command backCommand = new Command("Back", Command.BACK, 1);
  private Command addAlarmCommand = new Command("Add", Command.SCREEN, 1);
  private Command editCommand = new Command("Edit", Command.SCREEN, 1);
  private Command deleteCommand = new Command("Delete", Command.SCREEN, 1);

  private Display display;
  private Displayable returnScreen;
  private Form emptyForm;

  private boolean trialVersion;
  /**
   * Rows are int[5] in the order encodeRecord writes them, at the same index as their list row, so
   * getSelectedIndex addresses both.
   */
  private Vector alarms = new Vector();
  private RecordStore recordStore;
  private AudioScreen audioScreen;
  private AlarmEditForm editor;
  /**
   * Indexed by the stored amPm value, 0 for AM and 1 for PM, the same numbering Calendar.AM_PM
   * uses.
   */
  private String[] amPmLabels = {"AM", "PM"};

  public AlarmScreen(Display display, Displayable returnScreen,
                     String storeName, boolean trialVersion,
                     AudioScreen audioScreen) {
    super(display, returnScreen);
    this.display = display;
    this.returnScreen = returnScreen;
    this.audioScreen = audioScreen;
    this.trialVersion = trialVersion;

    // The editor is built before the store is opened, so it exists for addAlarm and editSelected
    // even when opening fails.
    editor = new AlarmEditForm(display, this);
    try {
      // Passing true creates the store when it does not exist. If opening fails, the exception is
      // dropped, recordStore stays null and nothing is loaded.
      recordStore = RecordStore.openRecordStore(storeName, true);
      // Alarms of an earlier run, so they are listed, ring and count for the trial limit.
      reloadAlarms();
    } catch ( RecordStoreException rsx ) {}
    addCommand(addAlarmCommand);
    addCommand(editCommand);
    addCommand(deleteCommand);
    setSelectCommand(editCommand);

    // Empty Form Initialization
    emptyForm = new Form("");
    // Shown instead of the list when it has no rows, so only Add and Back are offered; its
    // listener is this screen, which is why commandAction handles backCommand.
    emptyForm.addCommand(addAlarmCommand);
    emptyForm.addCommand(backCommand);
    emptyForm.setCommandListener(this);
  }

  private void addAlarm() {
    // Refused only when trialVersion is false and a row already exists; with trialVersion true any
    // number of alarms may be added.
    if (!trialVersion && size() > 0) {
      display.setCurrent(
          new Alert("", "Trial Version only allows 1 timer", null, AlertType.INFO));
    }
    else {
      editor.setTones(audioScreen);
      editor.enableSaveMode();
    }
  }

  private void editSelected() {
    int index = getSelectedIndex();
    // A negative index, as when no row is selected, does nothing.
    if (index >= 0) {
      int[] alarm = (int[]) alarms.elementAt(index);
      editor.setTones(audioScreen);
      // Slot 0, the record ID, is not passed; updateAlarm later finds the row again through the
      // current selection.
      editor.setAlarmTime(alarm[1], alarm[2], alarm[3], alarm[4]);
    }
  }

  /**
   * Reads the 20 bytes written by encodeRecord back as five ints in the same order; data shorter
   * than 20 bytes makes readInt fail, and the method then gives null.
   */
  private int[] decodeAlarm(byte[] data) {
    try {
      DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
      return new int[] { din.readInt(), din.readInt(), din.readInt(), din.readInt(), din.readInt() };
    } catch ( IOException iox ) {
      return null;
    }
  }

  /**
   * The index argument is the record ID and goes first, so each record carries its own ID; each
   * int takes four bytes, 20 in all.
   */
  private byte[] encodeRecord(int index, int hour, int minute, int amPm, int tone) {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream dout = new DataOutputStream(buffer);
      dout.writeInt(index);
      dout.writeInt(hour);
      dout.writeInt(minute);
      dout.writeInt(amPm);
      dout.writeInt(tone);
      return buffer.toByteArray();
    } catch ( IOException iox ) {
      return null;
    }
  }

  /**
   * Rebuilds the vector and the list from the store, clearing both first so rows are not doubled
   * when show calls this again.
   */
  private void reloadAlarms() {
    alarms.removeAllElements();
    deleteAll();

    try {
      // With no comparator the order is whatever RMS returns, not sorted by time or ID; false
      // means the enumeration does not follow later changes.
      RecordEnumeration e = recordStore.enumerateRecords(null, null, false);
      while ( e.hasNextElement() ) {
        int[] alarm = decodeAlarm(e.nextRecord());
        alarms.addElement(alarm);

        // Minutes are not zero-padded: hour 7, minute 5, amPm 1 shows as "7:5 PM ~ " plus the tone
        // name, or nothing once that clip is deleted.
        append(alarm[1]+":"+alarm[2] + " " + amPmLabels[alarm[3]] + " ~ "
            + (alarm[4] < audioScreen.size() ? audioScreen.getString(alarm[4]) : ""), null);
      }
      e.destroy();
    } catch ( RecordStoreException rsx ) {}
  }

  private void deleteSelected() {
    int index = getSelectedIndex();
    if (index >= 0) {
      int[] alarm = (int[]) alarms.elementAt(index);
      try {
        // alarm[0] is the record ID written by saveAlarm, so this removes the matching stored
        // record; if that fails, the row is still dropped from the vector and the list.
        recordStore.deleteRecord(alarm[0]);
      } catch ( RecordStoreException rsx ) {}
      // The vector and the list shrink at the same index, which keeps them aligned.
      alarms.removeElementAt(index);
      delete(index);
    }
  }

  /**
   * Clears the view and the vector, then deletes each record ID the enumeration returns.
   */
  private void deleteAllRecords() {
    deleteAll();
    alarms.removeAllElements();
    try {
      RecordEnumeration e = recordStore.enumerateRecords(null, null, true);
      while ( e.hasNextElement() ) {
        recordStore.deleteRecord(e.nextRecordId());
      }
    } catch ( RecordStoreException rsx ) {}
  }

  public void saveAlarm(int hour, int minute, int amPm, int tone) {
    // Without a store nothing is kept, as the store could not be opened.
    if (recordStore == null) return;
    try {
      // getNextRecordID is the ID the following addRecord assigns, so the ID stored inside the
      // record equals its real record ID, which deleteSelected and updateAlarm rely on.
      int index = recordStore.getNextRecordID();
      byte[] data = encodeRecord(index, hour, minute, amPm, tone);
      recordStore.addRecord(data, 0, data.length);

      // Reflect changes in current list
      int[] alarm = new int[] { index, hour, minute, amPm, tone };
      alarms.addElement(alarm);

      // This row text has no space before the AM/PM label: hour 7, minute 5, amPm 1 appends "7:5PM
      // ~ " plus the tone name.
      append(hour+":"+minute+amPmLabels[amPm] + " ~ " + audioScreen.getString(tone), null);
    } catch ( RecordStoreException rsx ) {}
  }

  public void commandAction(Command command, Displayable displayable) {
    super.commandAction(command, displayable);

    if (command == addAlarmCommand) {
      addAlarm();
    } else if (command == editCommand) {
      editSelected();
    } else if (command == deleteCommand) {
      deleteSelected();
    } else if (command == backCommand) {
      // Back exists only on emptyForm.
      display.setCurrent(returnScreen);
    }
  }

  /**
   * The outer array is new but each row is the same int[] held here, so later edits through
   * updateAlarm show in earlier results.
   */
  public int[][] getAlarms() {
    int[][] result = new int[alarms.size()][];
    for ( int i = 0; i < result.length; i++ ) {
      result[i] = (int[]) alarms.elementAt(i);
    }
    return result;
  }

  /**
   * Called each second by the clock thread in MainCanvas, so both the list title and the editor
   * show the current time.
   */
  public void setTitleText(String text) {
    setTitle(text);
    editor.setCurrentTimeText(text);
  }

  public void show() {
    // With no rows the empty form is shown and the store is not read; otherwise the rows are
    // rebuilt from the store before the list is shown.
    if (size() == 0)
      display.setCurrent( emptyForm );
    else {
      reloadAlarms();
      super.show();
    }
  }

  public void updateAlarm(int hour, int minute, int amPm, int tone) {
    // Applies to the currently selected row, the one editSelected loaded into the editor; with
    // nothing selected nothing changes.
    int index = getSelectedIndex();
    if (index >= 0) {
      set(index, hour+":"+minute+amPmLabels[amPm] + " ~ " + audioScreen.getString(tone), null);
      int[] alarm = (int[]) alarms.elementAt(index);
      alarm[1] = hour;
      alarm[2] = minute;
      alarm[3] = amPm;
      alarm[4] = tone;

      try {
        byte[] data = encodeRecord(alarm[0], hour, minute, amPm, tone);
        // setRecord keeps the same record ID, so alarm[0] stays valid; a failed write leaves the
        // list and the vector changed but the store as it was.
        recordStore.setRecord(alarm[0], data, 0, data.length);
      } catch ( RecordStoreException rsx ) {}
    }
  }
}
