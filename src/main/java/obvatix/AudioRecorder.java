/*
 * Downloads a clip over HTTP into memory, plays byte arrays and records from a capture player into
 * memory. The record buffer is shared, so getData returns whatever download or the last recording
 * put there, and one of them must run first. The player field p is shared by playback and
 * recording. startTime, set by the recording thread, is read by stopRecording to work out the
 * duration in milliseconds.
 */
package obvatix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Gauge;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;

public class AudioRecorder {
	private InputStream is;
	private HttpConnection c;
	ByteArrayOutputStream record;
	Player p;
	RecordControl rc;
	long startTime;
	private long duration;

	public void closeConnection() {
		try {
			if (c != null && is != null) {
				is.close(); c.close(); c = null; is = null;
			}
		} catch (EOFException eofe) {
		} catch (IOException ioe) {
		}
	}

	public byte[] getData() {
		return record.toByteArray();
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Returns true once the whole clip is read; on an error the gauge says so and false is returned.
	 */
	public boolean download(String url, final Gauge gauge) {
		try {
			c = (HttpConnection) Connector.open(url);
			is = c.openInputStream();
			record = new ByteArrayOutputStream();
			byte[] buf = new byte[1];
			long i = 0;
			// Reads one byte per call and relabels the gauge every 1000 bytes, so after 3000 bytes
			// it reads "3kb downloaded".
			while (is.read(buf, 0, 1) != -1) {
				record.write(buf[0]);
				i++;
				if(i % 1000 == 0) {
					gauge.setLabel((i/1000) + "kb downloaded");
				}
			}
			gauge.setLabel("Download Completed");
			return true;
		} catch (EOFException eofe) {
		} catch (IOException ioe) {
		} finally {
			// Also runs on success, closing the stream and connection before the result is
			// returned.
			closeConnection();
		}
		gauge.setLabel("Download Failed");
		return false;
	}
	
	public void playBytes(byte[] data, String type) {
		try {
			if (data != null) {
				p = Manager.createPlayer(
						new ByteArrayInputStream(data), type);
				p.prefetch();
				p.start();
			}
		} catch (IOException e) {
		} catch (MediaException e) {
		}
	}

	public void startRecording(final String recordFormat) {
		// Player setup runs on its own thread. If stopRecording is called before that thread
		// reaches the record control, it finds rc still null and does nothing.
		new Thread() {
			public void run() {
				try {
					p = Manager.createPlayer(recordFormat);
					p.realize();
					rc = (RecordControl) p.getControl("RecordControl");

					record = new ByteArrayOutputStream();
					rc.setRecordStream(record);
					rc.startRecord();
					p.start();
					startTime = Calendar.getInstance().getTime().getTime();
				} catch (IOException e) {
				} catch (MediaException e) {
				}
			}
		}.start();
	}

	public void stopPlayback() {
		try {
			if (p != null) {
				p.stop();
				p = null;
			}
		} catch (MediaException e) {
		}
	}

	public void stopRecording() {
		try {
			if (p != null && rc != null) {
				p.stop();
				rc.stopRecord();
				rc.commit();
				p.close();
				p = null;
				rc = null;
				duration = Calendar.getInstance().getTime().getTime() - startTime;
			}
		} catch (IOException e) {
		} catch (MediaException e) {
		}
	}
}
