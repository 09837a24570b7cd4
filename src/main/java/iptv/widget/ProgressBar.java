package iptv.widget;

import app.graphics.Painter;

import iptv.util.BitmapUtil;

/**
 * A horizontal bar 16 px high, filled by percent (0 to 100), top-left at its place.
 */
public class ProgressBar {
	private int x;
	private int y;

	public static ProgressBar create(int x, int y) {
		ProgressBar bar = new ProgressBar();
		bar.x = x;
		bar.y = y;
		return bar;
	}

	public void draw(Painter g, int width, int percent) {
		draw(g, x, y, width, percent);
	}

	public void draw(Painter g, int x, int y, int width, int percent) {
		percent = Math.max(0, Math.min(100, percent));
		BitmapUtil.fillRect(g, x, y, width, 16, 0x202020);
		BitmapUtil.fillRect(g, x + 2, y + 2, (width - 4) * percent / 100, 12, 0x30C030);
	}
}
