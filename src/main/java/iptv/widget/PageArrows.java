package iptv.widget;

import android.graphics.Path;

import app.graphics.Painter;

/**
 * Left and right page arrows, each 90 x 70 from its top-left corner. An arrow bobs outward while
 * there is a page that way, and is grey otherwise.
 */
public class PageArrows {
	private int leftX;
	private int leftY;
	private int rightX;
	private int rightY;
	private boolean leftEnabled;
	private boolean rightEnabled;
	private int frame;
	private Path path = new Path();

	public static PageArrows create(int leftX, int leftY, int rightX, int rightY) {
		PageArrows arrows = new PageArrows();
		arrows.leftX = leftX;
		arrows.leftY = leftY;
		arrows.rightX = rightX;
		arrows.rightY = rightY;
		return arrows;
	}

	public void setEnabled(boolean left, boolean right) {
		leftEnabled = left;
		rightEnabled = right;
	}

	public void update() {
		frame++;
	}

	public void paint(Painter g) {
		int bob = (frame / 2) % 4 * 3;
		drawArrow(g, leftX - (leftEnabled ? bob : 0), leftY, 90, leftEnabled);
		drawArrow(g, rightX + (rightEnabled ? bob : 0), rightY, -90, rightEnabled);
	}

	/**
	 * A negative width points the arrow right.
	 */
	private void drawArrow(Painter g, int x, int y, int width, boolean enabled) {
		int tipX = width > 0 ? x : x - width;
		path.reset();
		path.moveTo(tipX, y + 35);
		path.lineTo(tipX + width, y);
		path.lineTo(tipX + width, y + 70);
		path.close();
		g.setColor(enabled ? 0xFFD040 : 0x606060);
		g.getCanvas().drawPath(path, g.paint);
	}

	public void release() {
		path = null;
	}
}
