/*
 * Test driver for every test class. start boots the emulator. startAtMain, oneClip and alarmEditor
 * build on one another to reach a given screen from wherever an earlier test left off. press and
 * the waitFor helpers act on whatever screen the emulator shows at that moment. Reflection reaches
 * what MIDP hides: the commands of a Displayable and the emulator's list of players. Painted is a
 * Graphics that records strings, colours and styles instead of drawing them.
 */
package obvatix;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import ui.TextCanvas;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, as the host does, and presses what a user
 * presses. Each test class runs in a JVM of its own, so each gets a fresh start and fresh stores.
 */
class Phone {

	/**
	 * Null until the first startAtMain, then reused by every later call in the same JVM.
	 */
	static MainCanvas main;

	/** Starts the MIDlet once per JVM and waits for its first screen. */
	static Displayable start() {
		if (MIDletBridge.getCurrentMIDlet() == null) {
			// Runs only while no MIDlet is current, so a second start just waits. Record stores
			// are kept in memory and the MIDlet is loaded with the system class loader.
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
					ObvaTixMidlet.class.getName() });
		}
		// Waits for any screen at all; the first screen's type is not checked here.
		return (Displayable) waitFor("the about text", new Check() {
			public boolean ok() {
				return current() != null;
			}
		});
	}

	/** Starts the MIDlet and presses OK on the about text, leaving the main screen current. */
	static MainCanvas startAtMain() {
		if (main == null) {
			start();
			// OK dismisses the about text, which the MIDlet shows first.
			press("OK");
			main = (MainCanvas) waitFor(MainCanvas.class);
		}
		// Brings the main canvas back from whatever screen an earlier test left current.
		display().setCurrent(main);
		waitFor(MainCanvas.class);
		return main;
	}

	/**
	 * Leaves the audio list current with one clip, recording one of about three seconds first when
	 * there is none: Audio, Record, the name "Bell", Record, Stop.
	 */
	static AudioScreen oneClip() {
		startAtMain();
		pressAndWait("Audio");
		// The clip stays in the store for the rest of the JVM, so recording happens at most once.
		if (main.audioScreen.size() == 0) {
			press("Record");
			RecordScreen recorder = (RecordScreen) waitFor(RecordScreen.class);
			((TextField) recorder.get(0)).setString("Bell");
			press("Record");
			// This wait sets the length of the recording: about three seconds between Record and
			// Stop.
			sleep(3000);
			press("Stop");
		}
		return (AudioScreen) waitFor(AudioScreen.class);
	}

	/**
	 * With the clip "Bell" to choose as tone: Alarm, Delete when there is an alarm already (the
	 * trial keeps one), Add. Leaves the alarm editor current.
	 */
	static AlarmEditForm alarmEditor() {
		oneClip();
		// oneClip leaves the audio list current, so the helper returns to main before pressing
		// Alarm.
		startAtMain();
		pressAndWait("Alarm");
		// Delete is pressed only when Alarm opened the alarm list.
		if (current() instanceof AlarmScreen) {
			press("Delete");
		}
		press("Add");
		return (AlarmEditForm) waitFor(AlarmEditForm.class);
	}

	/**
	 * Listens to the player that the host made last, which must still be playing, then presses
	 * Stop and waits for that player to report its end.
	 */
	static void stopEndsTheLastPlayer() {
		// Filled on Java Sound's event thread.
		final List<String> events = new Vector<String>();
		try {
			// players is a private static field of MIDletBridge, so it is read by reflection. Its
			// last entry is taken to be the player made most recently.
			Field players = MIDletBridge.class.getDeclaredField("players");
			players.setAccessible(true);
			List<?> all = (List<?>) players.get(null);
			((Player) all.get(all.size() - 1)).addPlayerListener(new PlayerListener() {
				public void playerUpdate(Player p, String event, Object data) {
					events.add(event);
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// A short pause, so a player that had already ended would have reported it before Stop is
		// pressed.
		sleep(200);
		assertTrue("ended before Stop: " + events, events.isEmpty());
		press("Stop");
		waitFor("the player to stop", new Check() {
			public boolean ok() {
				return events.contains(PlayerListener.END_OF_MEDIA);
			}
		});
	}

	/** The records of a store, in the store's order. */
	static List<byte[]> records(String storeName) throws Exception {
		List<byte[]> records = new ArrayList<byte[]>();
		// Opened without create, so a store that does not exist yet throws instead of coming back
		// empty.
		RecordEnumeration e = RecordStore.openRecordStore(storeName, false).enumerateRecords(null, null, false);
		while (e.hasNextElement()) {
			records.add(e.nextRecord());
		}
		return records;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static List<String> labels(Displayable d) {
		List<String> labels = new ArrayList<String>();
		for (Object c : commands(d)) {
			labels.add(((Command) c).getLabel());
		}
		return labels;
	}

	private static Vector<?> commands(Displayable d) {
		try {
			// The MIDP API offers no way to list a screen's commands, so the method is reached by
			// reflection with access checks turned off.
			Method m = Displayable.class.getDeclaredMethod("getCommands");
			m.setAccessible(true);
			return (Vector<?>) m.invoke(d);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Presses the command with this label on the current screen. */
	static void press(String label) {
		Displayable d = current();
		for (Object c : commands(d)) {
			if (((Command) c).getLabel().equals(label)) {
				// Only the first command with a matching label is pressed.
				display().commandAction((Command) c, d);
				return;
			}
		}
		fail("no " + label + " on " + d + ", only " + labels(d));
	}

	/** Presses a command on the current screen and waits for another screen to show. */
	static Displayable pressAndWait(String label) {
		Displayable before = current();
		press(label);
		return waitAway(before);
	}

	/** Waits until a screen other than this one is current. */
	static Displayable waitAway(final Displayable before) {
		return (Displayable) waitFor("a screen after " + before, new Check() {
			public boolean ok() {
				return current() != before;
			}
		});
	}

	/** Presses the key of a game action such as Canvas.DOWN on the current canvas. */
	static void key(int gameAction) {
		// The game action is mapped to this canvas's own key code, so a Canvas must be current.
		display().keyPressed(((Canvas) current()).getKeyCode(gameAction));
	}

	interface Check {
		boolean ok();
	}

	static Object waitFor(String what, Check check) {
		// Polls every 50 ms, up to 100 times, so a wait gives up after about five seconds. On
		// success it returns the screen current at that moment.
		for (int i = 0; i < 100; i++) {
			if (check.ok()) {
				return current();
			}
			sleep(50);
		}
		fail("timed out waiting for " + what + "; current: " + current());
		return null;
	}

	static Displayable waitFor(final Class<?> screen) {
		return (Displayable) waitFor(screen.getSimpleName(), new Check() {
			public boolean ok() {
				return screen.isInstance(current());
			}
		});
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Paints a canvas and keeps what it drew: each string with its colour and font style. */
	static Painted paint(MainCanvas canvas) {
		Painted g = new Painted();
		canvas.paint(g);
		return g;
	}

	static Painted paint(TextCanvas canvas) {
		Painted g = new Painted();
		canvas.paint(g);
		return g;
	}

	/**
	 * Only colour, font, fills and strings are tracked. fillRect takes the current colour as the
	 * background, so the last fill wins.
	 */
	static class Painted extends Graphics {
		List<String> strings = new ArrayList<String>();
		List<Integer> colors = new ArrayList<Integer>();
		List<Integer> styles = new ArrayList<Integer>();
		int color, background;
		Font font = Font.getDefaultFont();

		public void setColor(int rgb) {
			color = rgb;
		}

		public void setColor(int r, int g, int b) {
			// setColor(0, 0, 255) gives 0x0000FF, the same value setColor(int) would store.
			color = (r << 16) | (g << 8) | b;
		}

		public void setFont(Font f) {
			font = f;
		}

		public void fillRect(int x, int y, int w, int h) {
			background = color;
		}

		public void drawLine(int x1, int y1, int x2, int y2) {
		}

		public void drawString(String s, int x, int y, int anchor) {
			strings.add(s);
			colors.add(color);
			styles.add(font.getStyle());
		}

		String text() {
			return String.join("\n", strings);
		}
	}
}
