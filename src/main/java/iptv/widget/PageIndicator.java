package iptv.widget;

import app.graphics.Painter;

import iptv.util.BitmapUtil;

/**
 * Shows "page/pages" as text.
 */
public class PageIndicator {
	private int x;
	private int y;

	public static PageIndicator create(int x, int y) {
		PageIndicator indicator = new PageIndicator();
		indicator.x = x;
		indicator.y = y;
		return indicator;
	}

	/**
	 * anchor as Painter.drawString (64 centred, 32 raised by half the text height).
	 */
	public void draw(Painter g, int page, int pages, int anchor) {
		BitmapUtil.drawText(g, page + "/" + pages, x, y, anchor, 36, -1);
	}

	public void release() {
		// Holds nothing to free.
	}
}
