/*
 * Stand-in for the host's Manager, whose createPlayer(String) answers no locator: here a
 * "capture://audio" locator gets a CapturePlayer, the stand-in for a microphone. Sound data goes
 * to the host's own players, as the host's Manager hands it on. Only the members the MIDlet calls.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {

	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (locator.startsWith("capture://audio")) {
			return new CapturePlayer();
		}
		throw new MediaException("No player for " + locator);
	}

	/**
	 * WAV, AU and MP3 play through Java Sound's sampled players, MIDI through its sequencer; any
	 * other type gives null.
	 */
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		Player player = null;
		if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
			SampledAudioPlayer sampled = new SampledAudioPlayer();
			sampled.open(stream, type);
			player = sampled;
		} else if (type.equals("audio/midi")) {
			MidiAudioPlayer midi = new MidiAudioPlayer();
			midi.open(stream, type);
			player = midi;
		}
		if (player != null) {
			MIDletBridge.addMediaPlayer(player);
		}
		return player;
	}
}
