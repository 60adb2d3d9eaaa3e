/*
 * Checks the screens reachable from the main canvas: the clock drawing, the about and help texts
 * and their scrolling and line wrapping, settings that recolour the clock and survive in their
 * store, and activation refusing bad keys. Each test starts from the main canvas via
 * Phone.startAtMain. Drawn output is checked by painting into Phone.Painted and reading back its
 * strings, colours and styles.
 */
package obvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import ui.ActivationScreen;
import ui.LicenseManager;
import ui.TextCanvas;

public class ScreensTest {

	@Test
	public void clockShowsDateAndTwelveHourTime() {
		MainCanvas main = Phone.startAtMain();
		Phone.sleep(1200);
		Phone.Painted painted = Phone.paint(main);
		// The date is a one- or two-digit day, a three-letter month with a capital first letter,
		// and a four-digit year.
		assertTrue(painted.strings.get(0), painted.strings.get(0).matches("\\d{1,2} [A-Z][a-z]{2} \\d{4}"));
		// The pattern admits hours 0 to 11 only, so 12 never appears, and minutes and seconds may
		// lack a leading zero.
		assertTrue(painted.strings.get(1), painted.strings.get(1).matches("(1[01]|\\d):\\d{1,2}:\\d{1,2} [AP]M"));
	}

	@Test
	public void aboutShowsTheTrialTextAgain() {
		Phone.startAtMain();
		Phone.press("About");
		TextCanvas about = (TextCanvas) Phone.waitFor(TextCanvas.class);
		assertEquals("Trial Version", Phone.paint(about).strings.get(1));
	}

	@Test
	public void helpShowsTheHelpTextScrollable() {
		Phone.startAtMain();
		Phone.press("Help");
		TextCanvas help = (TextCanvas) Phone.waitFor(TextCanvas.class);
		assertEquals("To record sound clips", Phone.paint(help).strings.get(0));
		Phone.key(Canvas.DOWN);
		Phone.sleep(300);
		// One step down, the first line has scrolled off and is no longer painted.
		assertFalse(Phone.paint(help).text().contains("To record sound clips"));
	}

	@Test
	public void aWordWiderThanTheScreenIsCutIntoLinesThatFit() {
		Phone.startAtMain();
		Phone.press("Help");
		TextCanvas help = (TextCanvas) Phone.waitFor(TextCanvas.class);
		String word = "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW";
		help.setContent(word, null, null, null);
		Phone.Painted painted = Phone.paint(help);
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		String joined = "";
		for (String line : painted.strings) {
			// Every painted line must fit the canvas width, and the joined lines must equal the
			// word, so no character is lost or added.
			assertTrue(line, font.stringWidth(line) <= help.getWidth());
			joined += line;
		}
		assertTrue(painted.strings.size() > 1);
		assertEquals(word, joined);
	}

	@Test
	public void settingsRepaintTheClockAndAreKept() {
		MainCanvas main = Phone.startAtMain();
		Phone.press("Settings");
		SettingsForm settings = (SettingsForm) Phone.waitFor(SettingsForm.class);
		((ChoiceGroup) settings.get(0)).setSelectedIndex(1, true); // Blue background
		((ChoiceGroup) settings.get(1)).setSelectedIndex(3, true); // Yellow text
		Phone.press("Back");
		Phone.waitFor(MainCanvas.class);
		Phone.Painted painted = Phone.paint(main);
		// Painted keeps the colour of the last fillRect as the background.
		assertEquals(0x0000FF, painted.background);
		assertEquals(0xFFFF00, (int) painted.colors.get(0));

		// A new form on the same store reads back the saved colours; only colours are read, so
		// null is passed for both screens.
		SettingsForm restored = new SettingsForm(null, null, "ObvaTix_setting");
		assertEquals(0x0000FF, restored.getBackgroundColor());
		assertEquals(0xFFFF00, restored.getTextColor());
	}

	@Test
	public void activationRefusesWrongAndEmptyKeysAndKeepsItsCode() {
		Phone.startAtMain();
		Phone.press("Activate");
		ActivationScreen activation = (ActivationScreen) Phone.waitFor(ActivationScreen.class);
		String code = ((StringItem) activation.get(0)).getText();
		TextField key = (TextField) activation.get(1);
		StringItem status = (StringItem) activation.get(2);

		// A one-digit key and an empty key both get the same status text.
		key.setString("1");
		Phone.press("Activate");
		assertEquals("Invalid Key", status.getText());
		key.setString("");
		Phone.press("Activate");
		assertEquals("Invalid Key", status.getText());

		// Opening the store again gives the same code, and the refused keys have left the flag
		// false.
		LicenseManager again = new LicenseManager("ObvaTix_key");
		assertEquals(code, String.valueOf(again.getActivationCode()));
		assertFalse(again.isActivated());
	}
}
