/*
 * Checks that Exit ends the MIDlet: half a second after Exit is pressed, the emulator no longer
 * reports an ObvaTixMidlet as current.
 */
package obvatix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitDestroysTheMidlet() {
		Phone.startAtMain();
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof ObvaTixMidlet);
		Phone.press("Exit");
		Phone.sleep(500);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ObvaTixMidlet);
	}
}
