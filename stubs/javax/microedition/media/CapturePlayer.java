/*
 * Stand-in for a microphone, which these machines lack: a capture player whose recording is
 * silence. On commit it writes a WAV (16-bit PCM, mono, 8 kHz) as long as the time from startRecord
 * to stopRecord into the stream given to setRecordStream, so the clip plays back as audio/x-wav.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.control.RecordControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

class CapturePlayer implements Player, RecordControl {

	private static final AudioFormat FORMAT = new AudioFormat(8000f, 16, 1, true, false);

	private int state = UNREALIZED;
	private OutputStream recordStream;
	private long recordStart;
	private long recordStop;

	public void setRecordStream(OutputStream stream) {
		recordStream = stream;
	}

	public void startRecord() {
		recordStart = System.currentTimeMillis();
	}

	public void stopRecord() {
		recordStop = System.currentTimeMillis();
	}

	public void commit() throws IOException {
		long frames = (long) FORMAT.getFrameRate() * (recordStop - recordStart) / 1000;
		byte[] silence = new byte[(int) frames * FORMAT.getFrameSize()];
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), FORMAT, frames),
				AudioFileFormat.Type.WAVE, recordStream);
	}

	public Control getControl(String type) {
		return type.endsWith("RecordControl") ? this : null;
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public void realize() {
		state = REALIZED;
	}

	public void prefetch() {
		state = PREFETCHED;
	}

	public void start() {
		state = STARTED;
	}

	public void stop() {
		state = PREFETCHED;
	}

	public void deallocate() {
		state = REALIZED;
	}

	public void close() {
		state = CLOSED;
	}

	public int getState() {
		return state;
	}

	public long setMediaTime(long now) {
		return TIME_UNKNOWN;
	}

	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return "audio/x-wav";
	}

	public void setLoopCount(int count) {
	}

	/**
	 * Listeners are dropped, so this player never reports STARTED, STOPPED or any other event. An
	 * MMAPI player sends those events to each listener added.
	 */
	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}
}
