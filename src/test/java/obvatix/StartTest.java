/*
 * Checks the first screen the MIDlet shows. It verifies the painted lines, their colours and font
 * styles, and that Down scrolls the title away while Up brings it back. It then checks that OK
 * leads to the main canvas with its seven commands in this order.
 */
package obvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

import ui.TextCanvas;

/** The first screen, in a JVM of its own so that nothing is pressed before it. */
public class StartTest {

	@Test
	public void startShowsStyledTrialTextThatScrollsAndOkLeadsToMain() {
		TextCanvas about = (TextCanvas) Phone.start();
		Phone.Painted top = Phone.paint(about);
		assertEquals("ObvaTix", top.strings.get(0));
		assertEquals("Trial Version", top.strings.get(1));
		// The MIDlet's defaults: the first line red, then bold, bold, plain, underlined.
		assertEquals(0xFF0000, (int) top.colors.get(0));
		// The second line is green, not the first line's red.
		assertEquals(0x00FF00, (int) top.colors.get(1));
		assertEquals(Arrays.asList(Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_PLAIN, Font.STYLE_UNDERLINED),
				top.styles.subList(0, 4));

		Phone.key(Canvas.DOWN);
		// The pause gives the key time to take effect before the canvas is painted again.
		Phone.sleep(300);
		assertNotEquals("ObvaTix", Phone.paint(about).strings.get(0));
		Phone.key(Canvas.UP);
		Phone.sleep(300);
		assertEquals("ObvaTix", Phone.paint(about).strings.get(0));

		Phone.press("OK");
		Phone.waitFor(MainCanvas.class);
		assertEquals(Arrays.asList("Audio", "Alarm", "Settings", "About", "Help", "Activate", "Exit"),
				Phone.labels(Phone.current()));
	}
}
