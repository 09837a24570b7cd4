package iptv.widget;

import app.graphics.Painter;

/**
 * A framed panel: a dark see-through fill and a border whose colour tells the style. Styles 5 to
 * 9 are the rarity frames 0 to 4 (white, green, blue, magenta, orange).
 */
public class InfoPanel {
	// Border colours of styles 3 to 9.
	private static final int[] BORDER_COLORS = { 0x8C6A3C, 0xC8A050, 0xFFFFFF, 0x00FF00, 0x0000FF, 0xFF00FF, 0xFF7C03 };

	private int x;
	private int y;
	private int width;
	private int height;
	private byte style;

	public static InfoPanel create(int x, int y, int width, int height, byte style) {
		InfoPanel panel = new InfoPanel();
		panel.x = x;
		panel.y = y;
		panel.width = width;
		panel.height = height;
		panel.style = style;
		return panel;
	}

	/**
	 * For a panel that is always drawn with a size.
	 */
	public static InfoPanel create(byte style) {
		return create(0, 0, 0, 0, style);
	}

	public void draw(Painter g) {
		draw(g, x, y, width, height);
	}

	/**
	 * The stored size placed by anchor as Painter.drawSprite (80 centre-top, 96 centre).
	 */
	public void draw(Painter g, int x, int y, int anchor) {
		if (anchor != 0 && (anchor & 4) == 0) {
			x -= (anchor & 64) != 0 ? width / 2 : width;
		}
		if (anchor != 0 && (anchor & 16) == 0) {
			y -= (anchor & 32) != 0 ? height / 2 : height;
		}
		draw(g, x, y, width, height);
	}

	/**
	 * The stored size with its top-left at x, y.
	 */
	public void drawAt(Painter g, int x, int y) {
		draw(g, x, y, width, height);
	}

	public void draw(Painter g, int x, int y, int width, int height) {
		g.setColor(0x000000);
		g.setAlpha(120);
		g.fillRect(x, y, width, height);
		// setColor makes the paint opaque again.
		g.setColor(BORDER_COLORS[style - 3]);
		g.fillRect(x, y, width, 4);
		g.fillRect(x, y + height - 4, width, 4);
		g.fillRect(x, y, 4, height);
		g.fillRect(x + width - 4, y, 4, height);
	}
}
