package obvatix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** In a JVM of its own, so that the alarm's time field has not been set before. */
public class RingTest {

	@Test
	public void alarmRingsUntilStopped() {
		MainCanvas main = Phone.startAtMain();
		AlarmEditForm editor = Phone.alarmEditor();
		// Far enough from the minute's end that the time picked now rings at its second 59.
		while (Calendar.getInstance().get(Calendar.SECOND) >= 55) {
			Phone.sleep(500);
		}
		// Fire on the time field, not set before, opens the time editor on the time now; Save keeps it.
		Phone.display().keyPressed(main.getKeyCode(Canvas.FIRE));
		Phone.waitAway(editor);
		Phone.press("Save");
		Phone.waitFor(AlarmEditForm.class);
		Phone.press("Ok");
		Phone.waitFor(AlarmScreen.class);
		Phone.startAtMain();
		// The clock checks at seconds 59 and 0.
		for (int i = 0; i < 1300 && !Phone.labels(main).contains("Stop"); i++) {
			Phone.sleep(50);
		}
		assertTrue(Phone.labels(main).contains("Stop"));
		Phone.stopEndsTheLastPlayer();
		assertFalse(Phone.labels(main).contains("Stop"));
	}
}
