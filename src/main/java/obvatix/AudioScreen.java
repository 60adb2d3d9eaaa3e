/*
 * Lists audio clips kept in a record store, each held as an AlarmRecord whose name labels a row
 * and whose bytes are played through the shared AudioRecorder with the configured MIME type. The
 * records vector and the list rows stay in the same order, so a row index picks its record, and
 * AlarmScreen stores these row indexes as alarm tones. New clips come from RecordScreen, which
 * records or downloads and then calls addRecord. The Stop command is added by playRecord and
 * removed by stopPlayback.
 */
package obvatix;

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
 * AudioScreen.java
 *
 */
public class AudioScreen extends ListScreen {
  private Command backCommand = new Command("Back", Command.BACK, 1);
  private Command playCommand = new Command("Play", Command.SCREEN, 1);
  private Command recordCommand = new Command("Record", Command.SCREEN, 2);
  private Command downloadCommand = new Command("Download", Command.SCREEN, 2);
  private Command deleteCommand = new Command("Delete", Command.SCREEN, 2);
  private Command stopCommand = new Command("Stop", Command.SCREEN, 1);

  private Display display;
  private Displayable returnScreen;
  private Form emptyForm;
  /**
   * One form is reused for both recording and downloading.
   */
  private RecordScreen recorder;

  private boolean trialVersion;
  private String recordLocator, recordMime;
  private Vector records = new Vector();
  private RecordStore recordStore;

  private AudioRecorder audioRecorder;

  public AudioScreen(Display display, Displayable returnScreen,
                     String recordStoreName, boolean trialVersion,
                     AudioRecorder audioRecorder, String recordLocator, String recordMime ) {
    super(display, returnScreen);
    this.display = display;
    this.returnScreen = returnScreen;
    this.recordMime = recordMime;
    this.recordLocator = recordLocator;
    this.trialVersion = trialVersion;
    this.audioRecorder = audioRecorder;

    recorder = new RecordScreen(display, this, audioRecorder);

    try {
      // true creates the store when it is absent; on failure recordStore stays null and the list
      // starts empty.
      recordStore = RecordStore.openRecordStore(recordStoreName, true);
      // Also load current data, once the store is open
      loadRecords();
    } catch ( RecordStoreException rsx ) {}

    addCommand(playCommand);
    addCommand(recordCommand);
    addCommand(downloadCommand);
    addCommand(deleteCommand);
    setSelectCommand(playCommand);

    // Empty Form Initialization
    emptyForm = new Form("");
    emptyForm.addCommand(recordCommand);
    emptyForm.addCommand(downloadCommand);
    emptyForm.addCommand(backCommand);
    emptyForm.setCommandListener(this);
  }

  private void showDownload() {
    // The download form opens only when trialVersion is true; otherwise an alert refuses it.
    if (!trialVersion) {
      display.setCurrent(
        new Alert("", "This feature is not available in Trial Version", null, AlertType.INFO));
    }
    else {
      recorder.showUrlInput();
      recorder.show();
    }
  }

  private byte[] getRecordBytes(int index) {
    // A negative index, as from getSelectedIndex with no selection, yields null instead of reading
    // the vector.
    if (index >= 0) {
      AlarmRecord record = (AlarmRecord) records.elementAt(index);
      return record.getData();
    }
    return null;
  }

  private void playRecord(int index) {
    audioRecorder.playBytes(getRecordBytes(index), recordMime);
    // Stop is offered once playback starts; stopPlayback removes it again.
    addCommand(stopCommand);
  }

  private void recordNew() {
    // Refused only when trialVersion is false and a clip already exists.
    if (!trialVersion && size() > 0) {
      display.setCurrent(
        new Alert("", "Trial Version only allows 1 record", null, AlertType.INFO));
    }
    else {
      // The recorder gets the capture locator before it is shown, and its startRecording uses that
      // locator.
      recorder.showNameInput(recordLocator);
      recorder.show();
    }
  }

  /**
   * Rebuilds the rows and the vector from the store, clearing both first; each stored byte array
   * is parsed by the AlarmRecord constructor.
   */
  private void loadRecords() {
    deleteAll();
    records.removeAllElements();

    try {
      RecordEnumeration e = recordStore.enumerateRecords(null, null, false);
      while ( e.hasNextElement() ) {
        AlarmRecord record = new AlarmRecord(e.nextRecord());
        records.addElement(record);
        append(record.getName(), null);
        // Each record adds a 100 ms pause, so 20 clips take at least two seconds to load.
        try { Thread.sleep(100); } catch (InterruptedException ix) {}
      }
    } catch ( RecordStoreException rsx ) {}
  }

  private void deleteSelected() {
    int index = getSelectedIndex();
    if (index >= 0) {
      AlarmRecord record = (AlarmRecord) records.elementAt(index);
      try {
        // getIndex is the record ID captured in addRecord, so the matching stored record is
        // removed; a failed delete still drops the row.
        recordStore.deleteRecord(record.getIndex());
      } catch ( RecordStoreException rsx ) {}
      delete(index);
      records.removeElementAt(index);
    }
  }

  public void addRecord(String name, byte[] data) {
    // Without a store nothing is kept, as the store could not be opened.
    if (recordStore == null) return;
    try {
      // The ID is read before addRecord assigns it, so the ID saved inside the record matches its
      // real record ID, which deleteSelected uses.
      AlarmRecord record = new AlarmRecord(recordStore.getNextRecordID(), name, data);
      byte[] bytes = record.toBytes();
      recordStore.addRecord(bytes, 0, bytes.length);

      // The row and vector entry are added only once the store has taken the record.
      records.addElement(record);
      append(record.getName(), null);
    } catch ( RecordStoreException rsx ) {}
  }

  public void commandAction(Command command, Displayable displayable) {
    super.commandAction(command, displayable);

    if (command == playCommand) {
      playAt(getSelectedIndex());
    } else if ( command == recordCommand ) {
      recordNew();
    } else if (command == stopCommand) {
      stopPlayback();
    } else if (command == downloadCommand) {
      showDownload();
    } else if (command == deleteCommand) {
      deleteSelected();
    } else if (command == backCommand) {
      display.setCurrent(returnScreen);
    }
  }

  public void playAt(int index) {
    // An index past the end falls back to the last row: with 3 rows, index 5 plays row 2, and with
    // no rows nothing plays. Alarm tone indexes reach here from the clock thread.
    if (index < size()) {
      playRecord(index);
    }
    else if (size() > 0) {
      playRecord(size()-1);
    }
  }

  public void show() {
    // An empty list shows a form offering only Record, Download and Back.
    if (size() == 0)
      display.setCurrent( emptyForm );
    else
      super.show();
  }

  public void stopPlayback() {
    // Also called by MainCanvas when a ringing alarm is stopped.
    audioRecorder.stopPlayback();
    removeCommand(stopCommand);
  }
}
