/*
 * Plays the zoom-in image over a battle screen without touching the save. Each draw call advances
 * the animation. The full-screen button is created in init but added to the host canvas only when
 * phase 3 begins, so earlier taps reach whatever lies beneath. Once it is added, a tap calls
 * notifyHost, which requests host state 9, and isFinished reports that phase 3 has been reached.
 */
package app.scene;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.graphics.Painter;

import game.battle.BattleScreen;

import iptv.draw.Bounds;
import iptv.draw.Button;
import iptv.player.Screen;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;

public class ZoomPopupNotify {
	byte phase;
	private Bitmap image;
	private byte scale;
	private Button button;
	private final int centerX = Screen.width / 2;
	private final int centerY = Screen.height / 2;
	private BattleScreen host;

	public ZoomPopupNotify(BattleScreen host) {
		this.host = host;
		init();
	}

	public void onCreate() {

	}

	/**
	 * Scales about the origin, then shifts the scaled image so its centre matches the screen
	 * centre.
	 */
	private void drawScaled(Painter g) {
		float factor = (float) scale / 10;
		int x = (int) (centerX - image.getWidth() * factor / 2.0F);
		int y = (int) (centerY - image.getHeight() * factor / 2.0F);
		Matrix matrix = new Matrix();
		matrix.postScale(factor, factor);
		matrix.postTranslate(x, y);
		g.getCanvas().drawBitmap(image, matrix, null);
	}

	protected void notifyHost() {
		host.requestState((byte) 9);
	}

	public void draw(Painter painter) {
		switch (phase) {
			case 0:
				drawScaled(painter);// 把图像压到视觉里面去
				scale++;
				if (scale > 11) {
					phase = 1;
				}
				break;
			case 1:
				drawScaled(painter);
				scale--;
				if (scale < 9) {
					phase = 2;
				}
				break;
			case 2:
				drawScaled(painter);
				scale++;
				if (scale > 10) {
					phase = 3;
					// Added here, once, as phase 3 begins, so the button becomes active only after
					// the animation settles.
					host.canvas.addClip(button);
				}
				break;
			case 3:
				BitmapUtil.drawBitmap(painter, image, centerX - image.getWidth() / 2, centerY - image.getHeight() / 2);
				BitmapUtil.drawImage(painter, "font/zi_75.png", centerX, 630, 96);
				break;
			default:
				break;
		}
	}

	public void init() {
		image = BitmapUtil.loadBitmap("gui/ui_19.png");
		ImageCache.preload("font/zi_75.png");
		phase = 0;
		scale = 2;
		button = new Button(Bounds.fullScreen(), new ZoomPopupNotifyListener(this));
	}

	public void release() {
		if (image != null) {
			image.recycle();
			image = null;
		}
		ImageCache.unload("font/zi_75.png");
		host.canvas.removeClip(button);
		button = null;
		host = null;
	}

	public boolean isFinished() {
		return phase == 3;
	}
}
