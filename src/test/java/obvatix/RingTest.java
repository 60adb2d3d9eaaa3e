/*
 * Sets an alarm for the next minute through the time editor and waits on the main screen until
 * Stop appears. It then checks that the alarm rang in that minute and that Stop ends the player.
 * Finally it waits past that minute to check the alarm did not ring a second time.
 */
package obvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** In a JVM of its own, so that the alarm's time field has not been set before. */
public class RingTest {

	@Test
	public void alarmRingsOnceUntilStopped() {
		MainCanvas main = Phone.startAtMain();
		AlarmEditForm editor = Phone.alarmEditor();
		// Far enough from the minute's end that the next minute is picked before it begins, and not
		// at minute 59, which the editor's next minute turns into minute 0 of the same hour.
		while (Calendar.getInstance().get(Calendar.SECOND) >= 50
				|| Calendar.getInstance().get(Calendar.MINUTE) == 59) {
			Phone.sleep(500);
		}
		// Example: at 10:42:15 the loop exits at once, and the expected minute is 43.
		int minute = Calendar.getInstance().get(Calendar.MINUTE) + 1;
		// Fire on the time field, not set before, opens the time editor on the time now; Right and
		// Up pick the next minute, Save keeps it.
		Phone.display().keyPressed(main.getKeyCode(Canvas.FIRE));
		Phone.waitAway(editor);
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.UP);
		Phone.sleep(300);
		Phone.press("Save");
		Phone.waitFor(AlarmEditForm.class);
		Phone.press("Ok");
		Phone.waitFor(AlarmScreen.class);
		Phone.startAtMain();
		// 1300 polls of 50 ms are 65 seconds, longer than the wait until the next minute starts.
		for (int i = 0; i < 1300 && !Phone.labels(main).contains("Stop"); i++) {
			Phone.sleep(50);
		}
		assertTrue(Phone.labels(main).contains("Stop"));
		assertEquals(minute, Calendar.getInstance().get(Calendar.MINUTE));
		Phone.stopEndsTheLastPlayer();
		assertFalse(Phone.labels(main).contains("Stop"));

		// Stopped, it does not ring again in its minute.
		while (Calendar.getInstance().get(Calendar.MINUTE) == minute) {
			Phone.sleep(500);
		}
		// The extra 1.5 seconds gives a second ring time to show Stop again before the check.
		Phone.sleep(1500);
		assertFalse(Phone.labels(main).contains("Stop"));
	}
}
