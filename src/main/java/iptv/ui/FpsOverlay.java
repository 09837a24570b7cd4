package iptv.ui;

import app.graphics.Painter;

import iptv.util.BitmapUtil;

/**
 * Frames drawn per second, measured over each second and shown in the top-left corner.
 */
public class FpsOverlay {
	private long startMillis = System.currentTimeMillis();
	private int frames;
	private int fps;

	public void draw(Painter g) {
		frames++;
		long elapsed = System.currentTimeMillis() - startMillis;
		if (elapsed >= 1000) {
			fps = (int) (frames * 1000 / elapsed);
			frames = 0;
			startMillis += elapsed;
		}
		BitmapUtil.drawText(g, "FPS:" + fps, 10, 10, 20, 24, 0xFFFFFF00);
	}

	public void release() {
		// Holds nothing to free.
	}
}
