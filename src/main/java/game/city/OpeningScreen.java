/*
 * Shows the welcome picture until the first tap or key press, then sets teach step 0 to 1, saves,
 * and asks the canvas to switch to screen 7.
 */
package game.city;

import app.graphics.Painter;
import iptv.draw.Bounds;
import iptv.draw.Button;
import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.player.SaveData;
import iptv.util.BitmapUtil;

import java.util.HashMap;

/**
 * The opening of a new game. A tap or key moves teach step 0 to 1 and opens the city.
 */
public class OpeningScreen {
	private MainCanvas canvas;
	private Button nextArea;
	/**
	 * Set on the first advance, so further taps or keys before the switch neither save nor request
	 * the screen again.
	 */
	private boolean done;

	public OpeningScreen(MainCanvas canvas) {
		this.canvas = canvas;
		// The tap area covers the whole screen, so a tap anywhere advances.
		nextArea = new Button(Bounds.fullScreen(), new PointListener() {
			public boolean onPressAt(int x, int y) {
				return true;
			}

			public boolean onTapAt(int x, int y) {
				nextPage();
				return true;
			}

			public boolean onMoveAt(int x, int y) {
				return true;
			}
		});
		canvas.addClip(nextArea);
	}

	private void nextPage() {
		if (!done) {
			done = true;
			SaveData.setTeachStep(0, 1);
			SaveData.saveToPrefs();
			canvas.setPendingScreen((byte) 7, new HashMap());
		}
	}

	public void update() {
	}

	public void handleKey(int key) {
		// Any key advances, not only back.
		nextPage();
	}

	public void draw(Painter g) {
		BitmapUtil.drawImage(g, "welcome/f3.jpg", 0, 0);
		BitmapUtil.drawText(g, "点击继续", 1180, 660, 8, 28, 0xFFFFFF00);
	}

	public void release() {
		canvas.removeClip(nextArea);
		nextArea = null;
	}
}
