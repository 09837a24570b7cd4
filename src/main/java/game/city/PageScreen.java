package game.city;

import android.graphics.NinePatch;

import app.graphics.Painter;
import iptv.draw.Button;
import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.util.BitmapUtil;
import iptv.widget.SpriteSheet;

import java.util.HashMap;

/**
 * A page over a titled sheet, laid out like the about page; its back button and key 4 return to
 * the city.
 */
abstract class PageScreen {
	private MainCanvas canvas;
	private SpriteSheet background;
	private NinePatch normalPatch;
	private NinePatch pressedPatch;
	private Button backButton;

	PageScreen(MainCanvas canvas, String title) {
		this.canvas = canvas;
		background = new SpriteSheet(title);
		normalPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		pressedPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
		backButton = new Button(976, 635, 212, 80, new PointListener() {
			public boolean onPressAt(int x, int y) {
				return true;
			}

			public boolean onTapAt(int x, int y) {
				goBack();
				return true;
			}

			public boolean onMoveAt(int x, int y) {
				return true;
			}
		});
		canvas.addClip(backButton);
	}

	/** What the page shows between its sheet and its back button. */
	abstract void drawPage(Painter g);

	public void update() {
	}

	public void handleKey(int key) {
		if (key == 4) {
			goBack();
		}
	}

	public void draw(Painter g) {
		background.draw(g);
		drawPage(g);
		BitmapUtil.drawButton(g, backButton, "font/zi_0.png", normalPatch, pressedPatch);
	}

	public void release() {
		canvas.removeClip(backButton);
		background.release();
		background = null;
	}

	private void goBack() {
		canvas.setPendingScreen((byte) 7, new HashMap());
	}
}
