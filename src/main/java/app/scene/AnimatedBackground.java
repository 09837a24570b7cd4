/*
 * Draws four copies of one corner image, each pinned to a screen corner by its own size, all faded
 * by one shared alpha from a PingPongCounter. init builds the other three corners from the loaded
 * bottom-right image by mirroring. Each draw call steps the counter first, so the fade speed
 * follows the draw rate.
 */
package app.scene;

import android.graphics.Bitmap;
import android.graphics.Paint;

import app.graphics.Painter;
import iptv.draw.PingPongCounter;
import iptv.util.BitmapUtil;
import iptv.player.Screen;

public class AnimatedBackground {

	private PingPongCounter alphaAnimator;
	private Paint paint;
	private Bitmap topLeft;
	private Bitmap topRight;
	private Bitmap bottomLeft;
	private Bitmap bottomRight;

	public AnimatedBackground() {
		init();
	}

	public void init() {
		bottomRight = BitmapUtil.loadBitmap("gui/ui_62.png");
		topRight = BitmapUtil.mirrorHorizontal(bottomRight);
		topLeft = BitmapUtil.mirrorVertical(topRight);
		bottomLeft = BitmapUtil.mirrorVertical(bottomRight);
		paint = new Paint();
		alphaAnimator = new PingPongCounter((byte) 32);
	}
	
	public void draw(Painter painter) {
		advance();
		// The counter value is treated as a percentage of 255: a value of 50 gives 50*255/100 =
		// 127.
		paint.setAlpha(alphaAnimator.getValue()*255/100);
		painter.getCanvas().drawBitmap(topLeft, 0, 0, paint);
		painter.getCanvas().drawBitmap(topRight, Screen.width-topRight.getWidth(), 0, paint);
		painter.getCanvas().drawBitmap(bottomLeft, 0, Screen.height-bottomLeft.getHeight(), paint);
		painter.getCanvas().drawBitmap(bottomRight, Screen.width-bottomRight.getWidth(), Screen.height-bottomRight.getHeight(), paint);
	}

	public void advance() {
		alphaAnimator.advance();
	}
}
