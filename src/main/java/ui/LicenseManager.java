/*
 * Keeps a six-digit activation code and an activated flag in one record of a record store. The
 * constructor reads the record back, or makes a new code and saves it on the first start. activate
 * compares a key with the one keyFor derives from the code, and save writes the record again when
 * the key matches.
 */
package ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the activation code and whether the software is activated in a record store
 */
public class LicenseManager {

	private RecordStore store;
	/**
	 * Id of the one record, which holds the code as an int and then the activated flag.
	 */
	private int recordId;
	private int activationCode;
	private boolean activated;

	public LicenseManager(String storeName) {
		try {
			store = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			// Only the first record the enumeration gives is read, and its fields are read in the
			// order save writes them.
			if (re.numRecords() > 0) {
				recordId = re.nextRecordId();
				DataInputStream ds = new DataInputStream(new ByteArrayInputStream(store.getRecord(recordId)));
				activationCode = ds.readInt();
				activated = ds.readBoolean();
			} else {
				// Made once on the first start and kept, so the code stays the same afterwards.
				activationCode = 100000 + (new Random().nextInt() & 0x7FFFFFFF) % 900000;
				// The code is always six digits: the mask makes the random int non-negative, the
				// remainder runs from 0 to 899999, and adding 100000 gives 100000 to 999999. save
				// adds a new record here, because recordId is still 0.
				save();
			}
		} catch (RecordStoreException e) {
			// do nothing
		} catch (IOException e) {
			// do nothing
		}
	}

	private int keyFor(int code) {
		// The code is positive, so the mixed value is non-negative. Taking it modulo 90000000 and
		// adding 10000000 makes every key eight digits, from 10000000 to 99999999.
		long mixed = ((code ^ 0x5A3C9L) * 48271L + 7919L) % 2147483647L;
		return (int) (10000000L + mixed % 90000000L);
	}

	private void save() throws RecordStoreException, IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeInt(activationCode);
		dos.writeBoolean(activated);
		byte[] data = baos.toByteArray();
		// Record ids in a record store start at 1, so 0 here means no record has been added yet.
		if (recordId == 0) {
			recordId = store.addRecord(data, 0, data.length);
		} else {
			store.setRecord(recordId, data, 0, data.length);
		}
	}

	/**
	 * Only the key that belongs to the activation code activates; any other key changes nothing.
	 */
	public void activate(int key) {
		// The right key is written to the store at once, so a LicenseManager opened later on the
		// same store reads activated as true.
		if (key == keyFor(activationCode)) {
			activated = true;
			try {
				save();
			} catch (RecordStoreException e) {
				// do nothing
			} catch (IOException e) {
				// do nothing
			}
		}
	}

	public int getActivationCode() {
		return activationCode;
	}

	public boolean isActivated() {
		return activated;
	}
}
