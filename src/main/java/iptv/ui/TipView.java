package iptv.ui;

import android.graphics.Paint;
import android.graphics.Path;

import app.graphics.Painter;

import iptv.player.Screen;
import iptv.util.BitmapUtil;

/**
 * One hint at a time, drawn over the screen and taking no touches: a short tip text, a ring
 * closing in on a spot (focus), or an arrow pointing down at a spot until hide(). MainCanvas
 * ignores keys while it is active.
 */
public class TipView {
	private static final byte NONE = 0;
	private static final byte TIP = 1;
	private static final byte FOCUS = 2;
	private static final byte POINTER = 3;

	private byte mode = NONE;
	private int frames;
	private String text;
	private int x;
	private int y;
	private int radius;
	private Paint ringPaint;
	private Path arrow = new Path();

	public TipView() {
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(6);
		ringPaint.setColor(0xFFFFD040);
	}

	public boolean isActive() {
		return mode != NONE;
	}

	/**
	 * A tip stays about 2 s and a focus three 1 s sweeps, at 22 frames a second.
	 */
	public void update() {
		if (mode != NONE) {
			frames++;
			if ((mode == TIP && frames >= 44) || (mode == FOCUS && frames >= 66)) {
				mode = NONE;
			}
		}
	}

	public void draw(Painter g) {
		switch (mode) {
		case TIP:
			g.setColor(0x000000);
			g.setAlpha(180);
			g.fillRect(340, 310, 600, 100);
			BitmapUtil.drawText(g, text, Screen.width / 2, Screen.height / 2, 96, 36, -1);
			break;
		case FOCUS:
			// The ring shrinks from four times the radius down to it once a second.
			int r = radius + (21 - frames % 22) * radius * 3 / 21;
			g.getCanvas().drawCircle(x, y, r, ringPaint);
			break;
		case POINTER:
			int tipY = y - 40 - (frames / 2) % 4 * 5;
			arrow.reset();
			arrow.moveTo(x, tipY);
			arrow.lineTo(x - 30, tipY - 50);
			arrow.lineTo(x + 30, tipY - 50);
			arrow.close();
			g.setColor(0xFFD040);
			g.getCanvas().drawPath(arrow, g.paint);
			break;
		}
	}

	/**
	 * The tip texts are not known; the tip shows its number.
	 */
	public void showTip(int id) {
		text = "提示" + id;
		start(TIP);
	}

	/**
	 * x, y is the target's centre and h its height; the ring of radius size closes in on it.
	 */
	public void focus(int x, int y, int size, int h) {
		this.x = x;
		this.y = y;
		radius = size;
		start(FOCUS);
	}

	/**
	 * The arrow tip sits 40 px above x, y.
	 */
	public void showAt(int x, int y) {
		this.x = x;
		this.y = y;
		start(POINTER);
	}

	public void hide() {
		mode = NONE;
	}

	private void start(byte mode) {
		frames = 0;
		this.mode = mode;
	}
}
