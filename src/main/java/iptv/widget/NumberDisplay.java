package iptv.widget;

import android.graphics.Bitmap;
import android.graphics.Paint;

import app.graphics.Painter;
import app.graphics.SpriteImage;

import iptv.util.BitmapUtil;
import iptv.util.ImageCache;

/**
 * Draws numbers with digits cut from a horizontal strip of ten equal cells "0" to "9". Anchors
 * are those of Painter.drawSprite (20 top-left, 36 left and vertically centred, 96 centred).
 */
public class NumberDisplay {
	// Strip per style; the code names only the four strips used here.
	private static final String[] STYLE_STRIPS = { "font/zi_4.png", "game/num4.png", "game/num3.png",
			"game/m1.png", "game/num4.png", "game/num3.png", "game/m1.png", "font/zi_4.png", "font/zi_4.png" };

	private String stripPath;
	private Bitmap strip;
	private Paint paint = new Paint();
	private int value;
	private int x;
	private int y;
	private int anchor;

	public NumberDisplay(String stripPath) {
		this.stripPath = stripPath;
		SpriteImage image = ImageCache.get(stripPath);
		strip = image == null ? null : image.getBitmap();
	}

	/**
	 * Stores a value and a place for draw(Painter).
	 */
	public NumberDisplay(String stripPath, int value, int x, int y, int anchor) {
		this(stripPath);
		this.value = value;
		this.x = x;
		this.y = y;
		this.anchor = anchor;
	}

	public static NumberDisplay create(byte style) {
		return new NumberDisplay(STYLE_STRIPS[style]);
	}

	public static NumberDisplay create() {
		return create((byte) 0);
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void draw(Painter g) {
		draw(g, x, y, value, anchor);
	}

	/**
	 * Top-left at x, y.
	 */
	public void draw(Painter g, int x, int y, int value) {
		draw(g, x, y, value, 20);
	}

	public void draw(Painter g, int x, int y, int value, int anchor) {
		BitmapUtil.drawNumber(g, strip, value, x, y, anchor);
	}

	public int getDigitWidth() {
		return strip == null ? 0 : strip.getWidth() / 10;
	}

	/**
	 * The paint that icons drawn next to the digits use.
	 */
	public Paint getPaint() {
		return paint;
	}

	public void release() {
		ImageCache.unload(stripPath);
		strip = null;
	}
}
