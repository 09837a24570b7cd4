package game.city;

import app.graphics.Painter;
import iptv.main.MainCanvas;
import iptv.util.BitmapUtil;

import java.util.HashMap;

/**
 * The screens that nothing requests (4, 15, 16, 18, 23): an empty page, and any back key returns
 * to the city.
 */
class BlankScreen {
	private MainCanvas canvas;

	BlankScreen(MainCanvas canvas, HashMap params) {
		this.canvas = canvas;
	}

	public void update() {
	}

	public void handleKey(int key) {
		if (key == 4) {
			canvas.setPendingScreen((byte) 7, new HashMap());
		}
	}

	public void draw(Painter g) {
		BitmapUtil.fillScreen(g, 0xFF000000);
	}

	public void release() {
		canvas = null;
	}
}
