/*
 * Exercises the audio list in the emulator: recording, refusing a second recording in the trial,
 * playing and stopping, deleting, and downloading clips. The tests read each store back as
 * AlarmRecord entries to check the name and bytes kept for each clip. The download test starts a
 * local HTTP server whose responses make every stored clip traceable to the URL it came from.
 */
package obvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AudioTest {

	private static List<AlarmRecord> stored(String storeName) throws Exception {
		List<AlarmRecord> records = new ArrayList<AlarmRecord>();
		for (byte[] record : Phone.records(storeName)) {
			records.add(new AlarmRecord(record));
		}
		return records;
	}

	@Test
	public void recordStoresTheClipUnderItsName() throws Exception {
		// oneClip records the clip Bell only if none exists yet, so the list holds exactly one
		// clip.
		AudioScreen audio = Phone.oneClip();
		assertEquals(1, audio.size());
		assertEquals("Bell", audio.getString(0));
		List<AlarmRecord> records = stored("ObvaTix_audio");
		assertEquals(1, records.size());
		byte[] wav = records.get(0).getData();
		// A WAV file begins with the ASCII bytes RIFF.
		assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
		// About three seconds of 8 kHz 16-bit silence.
		assertTrue(String.valueOf(wav.length), wav.length > 40000);
	}

	@Test
	public void trialRefusesASecondRecording() {
		Phone.oneClip();
		Phone.press("Record");
		Alert alert = (Alert) Phone.waitFor(Alert.class);
		assertEquals("Trial Version only allows 1 record", alert.getString());
	}

	@Test
	public void playThenStop() {
		Phone.oneClip();
		Phone.press("Play");
		// While a clip plays, the current screen offers Stop; once the player has ended, Stop is
		// gone.
		assertTrue(Phone.labels(Phone.current()).contains("Stop"));
		Phone.stopEndsTheLastPlayer();
		assertFalse(Phone.labels(Phone.current()).contains("Stop"));
	}

	@Test
	public void deleteRemovesTheClip() throws Exception {
		AudioScreen audio = Phone.oneClip();
		Phone.press("Delete");
		assertEquals(0, audio.size());
		assertEquals(0, stored("ObvaTix_audio").size());
	}

	@Test
	public void trialRefusesDownload() {
		Phone.startAtMain();
		Phone.pressAndWait("Audio");
		Phone.press("Download");
		Alert alert = (Alert) Phone.waitFor(Alert.class);
		assertEquals("This feature is not available in Trial Version", alert.getString());
	}

	@Test
	public void fullVersionDownloadsTwiceAndNotAMissingClip() throws Exception {
		MainCanvas main = Phone.startAtMain();
		// Port 0 lets the system pick a free port, which getAddress reads back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The response body is the request path itself, so each stored clip can be matched
				// to its URL. /missing.mid gets a 404 instead of 200.
				byte[] body = exchange.getRequestURI().getPath().getBytes("US-ASCII");
				exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing.mid") ? 404 : 200,
						body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			// As MainCanvas builds it once the licence is activated.
			AudioScreen audio = new AudioScreen(Phone.display().getDisplay(), main, "ObvaTix_audio_full",
					true, new AudioRecorder(), "capture://audio?encoding=amr", "audio/x-wav");
			audio.show();
			// show only asks the display to change; waitAway blocks until the main screen has
			// actually been replaced.
			Phone.waitAway(main);
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			for (String path : new String[] { "/one.mid", "/two.mid" }) {
				Phone.press("Download");
				// Download on the list opens this form; Download on the form fetches the URL and
				// returns to the list.
				RecordScreen form = (RecordScreen) Phone.waitFor(RecordScreen.class);
				((TextField) form.get(0)).setString(base + path);
				Phone.press("Download");
				Phone.waitFor(AudioScreen.class);
			}
			assertEquals(2, audio.size());
			// The second clip is listed under its full URL, after the first clip at index 0.
			assertEquals(base + "/two.mid", audio.getString(1));

			// A clip the server does not have is not stored, and the form says so.
			Phone.press("Download");
			RecordScreen form = (RecordScreen) Phone.waitFor(RecordScreen.class);
			((TextField) form.get(0)).setString(base + "/missing.mid");
			Phone.press("Download");
			// After a failed download the form stays current, and its last item carries this
			// label.
			assertEquals("Download Failed", form.get(form.size() - 1).getLabel());
			assertEquals(2, audio.size());
			List<AlarmRecord> records = stored("ObvaTix_audio_full");
			assertEquals(2, records.size());
			for (AlarmRecord record : records) {
				// Each is stored under its URL with the bytes served for it, its path.
				assertEquals(record.getName(), base + new String(record.getData(), "US-ASCII"));
			}
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			server.stop(0);
		}
	}
}
