package ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public class TextLayout {
	
	private String[] lines = new String[0];
	private int[] lineStyles;
	private int[][] lineColors;
	private int position;

	public TextLayout() {
		lineStyles = new int[0];
		// Before setText, lineColors holds one empty row while lines is empty; callers iterate by
		// lines.length.
		lineColors = new int[][] {{}};
	}

	private String[] trimLines(Vector untrimmedLines) {
		String[] trimmedLines = new String[untrimmedLines.size()];
		for (int i = 0; i < trimmedLines.length; i++) {
			trimmedLines[i] = ((String) untrimmedLines.elementAt(i)).trim();
		}
		return trimmedLines;
	}

	/**
	 * Relies on position, which setText resets to 0 first; i keeps the previous end so each
	 * substring covers exactly one line.
	 */
	private Vector wrapText(String text, int width, Font font) {
		Vector wrappedLines = new Vector();
		int i = 0;
		int nextLinePosition;
		while ((nextLinePosition = nextLineEnd(text, width, font)) != -1) {
			wrappedLines.addElement(text.substring(i, nextLinePosition));
			i = nextLinePosition;
		}
		return wrappedLines;
	}
	
	/**
	 * Returns the end index of the next line, starting at the current
	 * position. Lines break at whitespace or at a newline; a single word
	 * wider than width is cut inside the word. Returns -1 when the whole
	 * text has been consumed.
	 */
	private int nextLineEnd(String text, int width, Font font) {
		int breakPosition = position;
		int length = text.length();
		if (position >= length) { // no text left
			return -1;
		}

		int startPosition = position;
		while (true) {
			while (breakPosition < length
					&& text.charAt(breakPosition) > ' ') {
				breakPosition++;
			}
			int nextLineWidth = font.stringWidth(text.substring(
					startPosition, breakPosition));
			// Only the first word of a line can overflow here; it is cut one character at a time
			// until it fits, keeping at least one character. The line ends before the first
			// character that did not fit, which starts the next line.
			if (position == startPosition && nextLineWidth > width) {
				do {
					breakPosition--;
					nextLineWidth = font.stringWidth(text.substring(
							startPosition, breakPosition));
				} while (nextLineWidth > width && breakPosition > startPosition + 1);
				position = breakPosition;
				return position;
			}
			// A later word that overflows leaves position at the previous break, so the line ends
			// before that word.
			if (nextLineWidth <= width) {
				position = breakPosition;
			}
			if (nextLineWidth > width || breakPosition >= length
					|| text.charAt(breakPosition) == '\n') {
				break;
			}
			breakPosition++;
		}
		// Stepping past the break character consumes the space or newline; trimLines removes any
		// whitespace left at the line ends.
		if (position >= length) {
			return position;
		} else {
			return ++position;
		}
	}

	public int[] getLineStyles() {
		return lineStyles;
	}

	public String[] getLines() {
		return lines;
	}

	public int[][] getLineColors() {
		return lineColors;
	}

	public void setText(String text, Font font, int width,
			int[] defaultLineColor) {
		this.position = 0;
		lines = trimLines(wrapText(text, width, font));
		lineStyles = new int[lines.length];
		lineColors = new int[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			lineStyles[i] = font.getStyle();
			// Every line shares the same defaultLineColor array rather than a copy.
			lineColors[i] = defaultLineColor;
		}
	}

	/**
	 * Out-of-range line numbers are ignored silently.
	 */
	public void setLineStyle(int lineNumber, int lineStyle) {
		if (0 <= lineNumber && lineNumber < lineStyles.length) {
			this.lineStyles[lineNumber] = lineStyle;
		}
	}

	public void setLineColor(int lineNumber, int[] rgb) {
		if(0 <= lineNumber && lineNumber < lineColors.length) {
			this.lineColors[lineNumber] = rgb;
		}
	}
}
