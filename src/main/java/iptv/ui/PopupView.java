package iptv.ui;

import android.graphics.Paint;
import android.graphics.Path;

import app.graphics.Painter;

import iptv.draw.PointListener;
import iptv.player.Screen;

/**
 * The tutorial pointer: dims the screen except a circle and takes every touch while shown. A
 * release inside the circle hides it and runs the listener's action (onTapAt).
 */
public class PopupView {
	private boolean active;
	private boolean held;
	private int x;
	private int y;
	private int radius;
	private int frames;
	private PointListener listener;
	private Paint dimPaint;
	private Paint ringPaint;
	private Path shade = new Path();

	public PopupView() {
		dimPaint = new Paint();
		dimPaint.setColor(0x99000000);
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(6);
		shade.setFillType(Path.FillType.EVEN_ODD);
	}

	/**
	 * x, y is the circle's centre, size its radius.
	 */
	public void pointAt(int x, int y, int size, PointListener listener) {
		this.x = x;
		this.y = y;
		radius = size;
		this.listener = listener;
		held = false;
		frames = 0;
		active = true;
	}

	public boolean isActive() {
		return active;
	}

	public void update() {
		frames++;
	}

	public void draw(Painter g) {
		shade.reset();
		shade.addRect(0, 0, Screen.width, Screen.height, Path.Direction.CW);
		shade.addCircle(x, y, radius, Path.Direction.CW);
		g.getCanvas().drawPath(shade, dimPaint);
		ringPaint.setColor(held ? 0xFFFFFFFF : 0xFFFFD040);
		g.getCanvas().drawCircle(x, y, radius + (frames / 2) % 4 * 3, ringPaint);
	}

	public void onPress(int px, int py) {
		held = isInside(px, py);
	}

	public void onMove(int px, int py) {
		held = held && isInside(px, py);
	}

	public void onTap(int px, int py) {
		held = false;
		if (isInside(px, py)) {
			// Hidden first, so the action may point somewhere else.
			active = false;
			listener.onTapAt(px, py);
		}
	}

	private boolean isInside(int px, int py) {
		return (px - x) * (px - x) + (py - y) * (py - y) <= radius * radius;
	}
}
