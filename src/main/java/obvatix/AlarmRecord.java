/*
 * Holds one stored sound clip (an index, a name and raw audio bytes) and converts it to and from a
 * flat byte layout.
 */
package obvatix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AlarmRecord {
	
	private int index;
	private String name = "";
	private byte[] data;
	
	public byte[] getData() {
		return data;
	}
	
	public AlarmRecord(int index, String name, byte[] data) {
		this.index = index;
		this.name = name;
		this.data = data;
	}

	/**
	 * Reads the layout toBytes writes: a 4-byte int, then a UTF name with its 2-byte length, then
	 * every remaining byte as data. For example, index 3, name "ab" and 5 data bytes take 13
	 * bytes.
	 */
	public AlarmRecord(byte[] record){
		try {
			DataInputStream ds = new DataInputStream(
					new ByteArrayInputStream(record));
			index = ds.readInt();
			name = ds.readUTF();
			// the remaining bytes after the index and the UTF name
			data = new byte[ds.available()];
			ds.read(data);
		} catch (IOException e) {
			// do nothing
		}
	}
	
	public byte[] toBytes() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(index);
            dos.writeUTF(name);
			dos.write(data);
			return baos.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
	
	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}
}
