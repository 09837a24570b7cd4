package iptv.widget;

import app.graphics.Painter;

import iptv.draw.Bounds;
import iptv.player.Screen;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;

/**
 * A titled panel centred on the screen, full screen unless a size is given. The frame is drawn
 * in plain colours and the title image sits at its top centre.
 */
public class SpriteSheet {
	private String titleImage;
	private Bounds bounds = new Bounds(0, 0, 0, 0);

	public SpriteSheet(String titleImage) {
		this(titleImage, Screen.width, Screen.height);
	}

	public SpriteSheet(String titleImage, int width, int height) {
		this.titleImage = titleImage;
		setSize(width, height);
	}

	/**
	 * Keeps the panel centred, e.g. 1040 x 582 spans x 120 to 1160 and y 69 to 651.
	 */
	public void setSize(int width, int height) {
		bounds.set((Screen.width - width) >> 1, (Screen.height - height) >> 1, width, height);
	}

	public void draw(Painter g) {
		BitmapUtil.fillRect(g, bounds.x, bounds.y, bounds.width, bounds.height, 0xC8A050);
		BitmapUtil.fillRect(g, bounds.x + 6, bounds.y + 6, bounds.width - 12, bounds.height - 12, 0x3A2A1A);
		// 80 is horizontally centred and top-aligned.
		BitmapUtil.drawImage(g, titleImage, bounds.centerX(), bounds.y + 8, 80);
	}

	public Bounds getBounds() {
		return bounds;
	}

	public void release() {
		ImageCache.unload(titleImage);
	}
}
