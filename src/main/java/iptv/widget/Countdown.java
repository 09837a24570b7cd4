package iptv.widget;

import app.graphics.Painter;

/**
 * Whole seconds left, counted on the clock from construction and drawn centred at x, y.
 */
public class Countdown {
	private long endMillis;
	private int secondsLeft;
	private int x;
	private int y;
	private NumberDisplay digits;

	public Countdown(int seconds, int x, int y) {
		endMillis = System.currentTimeMillis() + seconds * 1000L;
		secondsLeft = seconds;
		this.x = x;
		this.y = y;
		digits = NumberDisplay.create();
	}

	public void update() {
		// Rounded up, so 10 shows until a full second has passed.
		secondsLeft = (int) Math.max(0, (endMillis - System.currentTimeMillis() + 999) / 1000);
	}

	public void draw(Painter g) {
		digits.draw(g, x, y, secondsLeft, 96);
	}

	public boolean isFinished() {
		return secondsLeft <= 0;
	}

	public void release() {
		digits.release();
		digits = null;
	}
}
