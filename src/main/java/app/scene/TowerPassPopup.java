/*
 * Shows a bounce-in image on the world map, and each construction adds 2 to the saved tower pass
 * count. draw advances the animation one step per call through phases 0 to 3. The full-screen
 * button registered in init swallows presses and taps from the start, but only a tap in phase 3
 * closes the popup through host.closePopup with 0. release frees the image and unregisters the
 * button.
 */
package app.scene;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.graphics.Painter;

import app.city.WorldMapScene;

import iptv.draw.Bounds;
import iptv.draw.Button;
import iptv.main.MainCanvas;
import iptv.player.SaveData;
import iptv.player.Screen;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;

public class TowerPassPopup {
	byte phase;
	private Bitmap image;
	private byte scale;
	private Button button;
	private MainCanvas canvas;
	private final int centerX = Screen.width / 2;
	private final int centerY = Screen.height / 2;
	private WorldMapScene host;

	public TowerPassPopup(WorldMapScene host) {
		canvas = MainCanvas.getInstance();
		this.host = host;
		init();

	}

	/**
	 * Scales about the origin, then translates so the scaled image stays centred: at scale 5 a 400
	 * wide image is drawn 200 wide, starting at centerX - 100.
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
		host.closePopup((byte) 0);
	}

	/**
	 * Scale is checked after each step: it draws 2 up to 11, then 12 down to 9, then 8 up to 10,
	 * reaching 11 in phase 2 and switching to the static image with its label.
	 */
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
		SaveData.addTowerPass(2);
		image = BitmapUtil.loadBitmap("gui/ui_19.png");
		ImageCache.preload("font/zi_75.png");
		phase = 0;
		scale = 2;
		button = new Button(Bounds.fullScreen(), new TowerPassPopupListener(this));
		canvas.addClip(button);
	}

	public void release() {
		if (image != null) {
			image.recycle();
			image = null;
		}
		ImageCache.unload("font/zi_75.png");
		canvas.removeClip(button);
		button = null;
		canvas = null;
	}
}
