/*
 * Lets the user pick a background color and a text color from two popup lists, and keeps the two
 * chosen indices in a record store. The constructor opens the store (creating it if absent) and
 * loads it. The selection is written back when the user leaves through goBack. The getters map
 * each selected index to an RGB value through tables that run parallel to the option labels.
 */
package obvatix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import ui.BaseForm;

public class SettingsForm extends BaseForm {

	private ChoiceGroup backgroundChoice;
	private ChoiceGroup textColorChoice;
	private RecordStore store;
	
	/**
	 * Index i matches the i-th label in the constructor, so option 1, Blue, gives 0x0000FF. The
	 * text color table follows its own label order.
	 */
	int [] backgroundColors = {0xFFFF00, 0x0000FF, 0x00FF00, 0xFF0000, 
			0xFF00FF, 0xFFFFFF, 0x000000};
	int [] textColors = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 
			0xFF00FF, 0x000000, 0xFFFFFF};

	public SettingsForm(Display display, Displayable previousForm, String recordStoreName) {
		super(display, previousForm);
	    String [] backgroundText = {"Yellow", "Blue", "Green", "Red", 
	    		"Purple", "White", "Black"};
	    String [] textColorText = {"Red", "Green", "Blue", "Yellow", 
	    		"Purple", "Black", "White"};
		this.append(backgroundChoice = new ChoiceGroup("Background", 
				ChoiceGroup.POPUP, backgroundText, null));
		this.append(textColorChoice = new ChoiceGroup("Text Color", 
				ChoiceGroup.POPUP, textColorText, null));
		try {
			 // If opening fails, store stays null, the first options stay selected and save does
			 // nothing.
			 store = RecordStore.openRecordStore(recordStoreName, true);
			 load();
		} catch (RecordStoreException e) {
		}
	}

	/**
	 * The record layout is two 4-byte ints, the background index then the text color index. Data
	 * shorter than 8 bytes gives null.
	 */
	private int[] decodeColors(byte[] data) {
		try {
			DataInputStream ds = new DataInputStream(new ByteArrayInputStream(data));
			return new int [] {ds.readInt(), ds.readInt()};
		} catch (IOException e) {
			return null;
		}
	}
	
	private void load() { 
		RecordEnumeration re;
		try {
			re = store.enumerateRecords(null, null, false);
			if (re.numRecords() > 0) {
				int[] colorIndices = decodeColors(re.nextRecord());
				backgroundChoice.setSelectedIndex(colorIndices[0], true);
				textColorChoice.setSelectedIndex(colorIndices[1], true);
			}
		} catch (RecordStoreException e) {
			//donothing
		}
	}

	private void save() {
		// Without a store the colors are not kept, as the store could not be opened.
		if (store == null) return;
		int[] colorIndices = {backgroundChoice.getSelectedIndex(), 
				textColorChoice.getSelectedIndex()};
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(colorIndices[0]); dos.writeInt(colorIndices[1]);
			byte[] data = baos.toByteArray();
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			// Only one record is kept: the first enumerated record is overwritten, and a record is
			// added only when the store is empty.
			if (re.numRecords() > 0) {
				store.setRecord(re.nextRecordId(), data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} catch (RecordStoreException e) {
			// do nothing
		} catch (IOException e) {
			// do nothing
		}
	}

	public void goBack() {
		save();
		super.goBack();
	}

	public int getBackgroundColor() {
		return backgroundColors[backgroundChoice.getSelectedIndex()];
	}

	public int getTextColor() {
		return textColors[textColorChoice.getSelectedIndex()];
	}
}
