package game.entity;

import app.graphics.Painter;

import iptv.draw.HitTest;
import iptv.sprite.AnimatedSprite;

/**
 * A one-shot sprite animation at a fixed screen position (the "text" is a .role path). It is done
 * once every frame has been shown.
 */
public class FloatText {
	private AnimatedSprite sprite;
	private int x;
	private int y;

	public FloatText(int x, int y, byte version, String path) {
		this.x = x;
		this.y = y;
		sprite = new AnimatedSprite(path, version);
		// from -1 the first advance shows frame 0
		sprite.reset();
		sprite.advanceTo(x, y);
	}

	public FloatText(int x, int y, String path, byte version) {
		this(x, y, version, path);
	}

	public FloatText(int x, int y, String path) {
		this(x, y, (byte) 4, path);
	}

	public FloatText setScale(float scale) {
		sprite.scaleBitmaps(scale);
		return this;
	}

	public boolean isDone() {
		return sprite.loops > 0;
	}

	public void onFinish() {
		sprite.releaseBitmaps();
	}

	public boolean isVisible() {
		return HitTest.isVisibleSprite(sprite);
	}

	public void draw(Painter painter) {
		sprite.draw(painter);
		sprite.advanceTo(x, y);
	}
}
