/*
 * Checks that Ok in a fresh alarm editor, with no clip to use as tone, brings up an alert instead
 * of saving the alarm.
 */
package obvatix;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** In a JVM of its own, so that no clip has been recorded. */
public class NoToneTest {

	@Test
	public void addingWithoutAClipIsRefused() {
		Phone.startAtMain();
		Phone.pressAndWait("Alarm");
		Phone.press("Add");
		Phone.waitFor(AlarmEditForm.class);
		Phone.press("Ok");
		assertEquals("No Alarm tone selected!", ((Alert) Phone.waitFor(Alert.class)).getString());
	}
}
