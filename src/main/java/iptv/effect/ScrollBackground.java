package iptv.effect;

import android.graphics.Paint;
import android.graphics.RectF;

import app.city.CityScene;
import app.graphics.Painter;

/**
 * Clouds drifting right across the whole scrollable city, drawn at the city's scroll. They are
 * hidden while the city view is left for a popup or dialog.
 */
public class ScrollBackground {
	private int width;
	// Cloud x, y and speed; x is in city coordinates.
	private int[][] clouds = { { 100, 90, 1 }, { 700, 150, 2 }, { 1400, 70, 1 }, { 2000, 130, 2 } };
	private boolean visible;
	private Paint paint;
	private RectF oval = new RectF();

	public ScrollBackground(CityScene owner, int width) {
		this.width = width;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0x66FFFFFF);
	}

	public void update() {
		for (int i = 0; i < clouds.length; i++) {
			clouds[i][0] += clouds[i][2];
			// A cloud leaving the right end comes back in from the left.
			if (clouds[i][0] > width) {
				clouds[i][0] = -200;
			}
		}
	}

	public void draw(Painter g, int scroll) {
		if (visible) {
			for (int i = 0; i < clouds.length; i++) {
				int x = clouds[i][0] - scroll;
				int y = clouds[i][1];
				oval.set(x, y, x + 200, y + 60);
				g.getCanvas().drawOval(oval, paint);
				oval.set(x + 50, y - 30, x + 150, y + 40);
				g.getCanvas().drawOval(oval, paint);
			}
		}
	}

	public void onShow() {
		visible = true;
	}

	public void onHide() {
		visible = false;
	}

	public void release() {
		clouds = null;
		paint = null;
	}
}
