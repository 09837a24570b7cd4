package game.city;

import app.graphics.Painter;
import iptv.main.MainCanvas;
import iptv.util.BitmapUtil;

import java.util.HashMap;

/**
 * Screen 23 is requested by nothing; it shows an empty page and any back key returns to the
 * city.
 */
public class OptionsScreen {
	private MainCanvas canvas;

	public OptionsScreen(MainCanvas canvas, HashMap params) {
		this.canvas = canvas;
	}

	public void update() {
	}

	public void handleKey(int key) {
		if (key == 4) {
			canvas.setPendingScreen((byte) 7, new HashMap());
		}
	}

	public void render(Painter g) {
		BitmapUtil.fillScreen(g, 0xFF000000);
	}

	public void release() {
		canvas = null;
	}
}
