/*
 * Draws word-wrapped text on a black background, with a style and an RGB color per line, and
 * scrolls it with the up and down keys. TextLayout wraps the text to the canvas width, and the
 * color and style setters then edit that layout, so setContent must set the text first. Each paint
 * clears the scroll flags and sets them again only when it draws an up or down arrow. The key
 * handlers scroll only in a direction whose arrow the last paint showed.
 */
package ui;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextCanvas extends BaseCanvas {

	private int backgroundColor[] = { 0, 0, 0 };
	private int textColor[] = { 0, 255, 0 };
	private int arrowColor[] = { 255, 255, 0 };

	private int scrollOffset = 0;
	private boolean canScrollUp = false;
	private boolean canScrollDown = false;
	private TextLayout textLayout;
	private int anchor = Graphics.LEFT | Graphics.TOP;
	private int margin = 15;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	public TextCanvas(Display display, Displayable previousForm) {
		super(display, previousForm, "OK");
		textLayout = new TextLayout();
	}

	/**
	 * Draw the background image if a path is given, otherwise fill it with the background color
	 */
	private void drawBackground(Graphics g, String imagePath) {
		if (imagePath != null) {
			try {
				Image backgroundImage;
				backgroundImage = Image.createImage(imagePath);
				g.drawImage(backgroundImage, 0, 0, anchor);
			} catch (IOException ioe) {
				// This wont happen if the image is from a valid resource path
			}
		} else {
			g.setColor(backgroundColor[0], backgroundColor[1],
					backgroundColor[2]);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	private void drawDownArrow(Graphics g) {
		int midX = getWidth() / 2;
		int baseY = getHeight() - 3;
		int leftX = midX - 5;
		int leftY = baseY - 5;
		int rightX = midX + 5;
		int rightY = baseY - 5;
		g.drawLine(leftX, leftY, midX, baseY);
		g.drawLine(midX, baseY, rightX, rightY);
		g.drawLine(leftX, leftY - 3, midX, baseY - 3);
		g.drawLine(midX, baseY - 3, rightX, rightY - 3);
		canScrollDown = true;
	}

	private void drawText(Graphics g, String[] lines, int[] lineStyles, int[][] lineColors) {
		canScrollUp = false;
		canScrollDown = false;
		for (int i = 0; i < lines.length; i++) {
			Font lineFont = Font.getFont(Font.FACE_SYSTEM, lineStyles[i],
					Font.SIZE_SMALL);
			int lineHeight = lineFont.getHeight();
			g.setFont(lineFont);
			// Lines scrolled above the top are not drawn; an up arrow is drawn in their place.
			if (i * lineHeight + scrollOffset < 0) {
				g.setColor(arrowColor[0], arrowColor[1], arrowColor[2]);
				drawUpArrow(g);
			} else if (i * lineHeight + lineHeight + scrollOffset + margin > getHeight()
					- margin) {
				g.setColor(arrowColor[0], arrowColor[1], arrowColor[2]);
				drawDownArrow(g);
				return;
			} else {
				g.setColor(lineColors[i][0], lineColors[i][1], lineColors[i][2]);
				g.drawString(lines[i], 1, i * lineHeight + scrollOffset + margin,
						anchor);
			}
		}
	}

	private void drawUpArrow(Graphics g) {
		int midX = getWidth() / 2;
		int baseY = 3;
		int leftX = midX - 5;
		int leftY = baseY + 5;
		int rightX = midX + 5;
		int rightY = baseY + 5;
		g.drawLine(leftX, leftY, midX, baseY);
		g.drawLine(midX, baseY, rightX, rightY);
		g.drawLine(leftX, leftY + 3, midX, baseY + 3);
		g.drawLine(midX, baseY + 3, rightX, rightY + 3);
		canScrollUp = true;
	}

	private void scrollBy(int scrollDelta) {
		scrollOffset += scrollDelta;
		repaint();
	}

	private void scrollDown() {
		if (canScrollDown) {
			// Scrolling down moves the text up by a fifth of the height, for example 40 pixels on
			// a 200-pixel canvas, which makes scrollOffset negative.
			scrollBy(-getHeight() / 5);
		}
	}

	private void scrollUp() {
		if (canScrollUp) {
			scrollBy(getHeight() / 5);
		}
	}

	/**
	 * Returns to the top before showing, so each show starts at the first line.
	 */
	private void resetScroll() {
		scrollOffset = 0;
		repaint();
		super.show();
	}

	public void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case DOWN:
			scrollDown();
			break;
		case UP:
			scrollUp();
			break;
		}
	}

	public void paint(Graphics g) {
		// The image path is always null here, so the background is filled with backgroundColor.
		drawBackground(g, null);
		drawText(g, textLayout.getLines(), textLayout.getLineStyles(), textLayout.getLineColors());
	}

/**
 * Set the color of each line in the textLayout
 * @param colors Colors are assigned iterating from the last entry to the first.
 */
	public void setColorsReversed(int colors[][]) {
		// Does nothing when there are more colors than lines. The loop runs from the last index
		// down but still gives line i color i, just as setColors does.
		int length = textLayout.getLines().length;
		if (colors == null || length < colors.length) {
			return;
		}
		for (int i = colors.length - 1; i >= 0; i--) {
			textLayout.setLineColor(i, colors[i]);
		}
	}

	public void setStylesFromEnd(int[] styles) {
		int length = textLayout.getLines().length;
		if (styles == null || length < styles.length) {
			return;
		}
		for (int i = 0; i < styles.length; i++) {
			textLayout.setLineStyle(length - 1 - i, styles[i]);
		}
	}

/**
 * Set the color of each line in the textLayout
 * @param colors Colors are assigned from first to last.
 */
	public void setColors(int colors[][]) {
		int length = textLayout.getLines().length;
		if (colors == null || length < colors.length) {
			return;
		}
		for (int i = 0; i < colors.length; i++) {
			textLayout.setLineColor(i, colors[i]);
		}
	}

	public void setStyles(int[] styles) {
		int length = textLayout.getLines().length;
		if (styles == null || length < styles.length) {
			return;
		}
		for (int i = 0; i < styles.length; i++) {
			textLayout.setLineStyle(i, styles[i]);
		}
	}

	public void setLabel(String label) {
		textLayout.setText(label, font, getWidth(), textColor);
	}

	public void show() {
		resetScroll();
	}

	public void setContent(String label, int[][] colors,
			int[] styles, int[] stylesFromEnd) {
		setLabel(label);
		setColors(colors);
		setStyles(styles);
		setStylesFromEnd(stylesFromEnd);
		show();
	}
}
