/*
 * A single overlay held by the main canvas shows a dialog, an optional pair of images chosen by
 * type, and any extra drawables. The static helpers reach it through MainCanvas.getInstance(), so
 * that instance and its overlay must already exist. The full-screen button's listener calls
 * dismiss, which closes the dialog, clears drawables and images, and runs the stored callback.
 */
package app.scene;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.graphics.Painter;

import iptv.draw.Bounds;
import iptv.draw.Button;
import iptv.main.MainCanvas;
import iptv.player.Screen;
import iptv.util.BitmapUtil;
import iptv.widget.DialogBox;

import java.util.Stack;

public class MessageOverlay {
	private Bitmap topImage;
	private Bitmap bottomImage;
	private byte imageSet;

	public MessageOverlay() {
		init();
		onCreate();
	}

	public static void showType(byte type) {
		MainCanvas.getInstance().messageOverlay.loadImages(type);
		MainCanvas.getInstance().messageOverlay.dialogBox.show("", (byte) 1, (byte) 0);
	}

	/**
	 * The callback is set after show, so it replaces any earlier one that was still pending.
	 */
	public static void showTypeThen(byte type, Runnable r) {
		showType(type);
		MainCanvas.getInstance().messageOverlay.onDismiss = r;
	}

	public static void addDrawable(Drawable d) {
		MainCanvas.getInstance().messageOverlay.drawables.addElement(d);
	}

	public static void showText(String str) {
		MainCanvas.getInstance().messageOverlay.dialogBox.show(str, (byte) 1, (byte) 0);
	}

	public static void showTextThen(String str, Runnable r) {
		showText(str);
		MainCanvas.getInstance().messageOverlay.onDismiss = r;
	}

	/**
	 * Previous images are recycled first, so a repeat call does not keep two sets. Types 1 to 4
	 * share the top image and differ in the bottom one. Any other type stores the number but loads
	 * nothing, and draw and releaseImages then skip it.
	 */
	private void loadImages(byte type) {
		releaseImages();
		imageSet = type;
		// 按类型加载图片
		switch (imageSet) {
			case 1:
				topImage = BitmapUtil.loadBitmap("font/zi_145.png");
				bottomImage = BitmapUtil.loadBitmap("font/zi_146.png");
				break;
			case 2:
				topImage = BitmapUtil.loadBitmap("font/zi_145.png");
				bottomImage = BitmapUtil.loadBitmap("font/zi_147.png");
				break;
			case 3:
				topImage = BitmapUtil.loadBitmap("font/zi_145.png");
				bottomImage = BitmapUtil.loadBitmap("font/zi_148.png");
				break;
			case 4:
				topImage = BitmapUtil.loadBitmap("font/zi_145.png");
				bottomImage = BitmapUtil.loadBitmap("font/zi_73.png");
				break;
		}
	}

	/**
	 * imageSet returns to 0, so a second call recycles nothing.
	 */
	private void releaseImages() {
		// 释放已加载的图片
		switch (imageSet) {
			case 1:
			case 2:
			case 3:
			case 4:
				topImage.recycle();
				bottomImage.recycle();
				topImage = null;
				bottomImage = null;
				break;
		}
		imageSet = 0;
	}

	/**
	 * 用来充当dialogbox
	 */
	private DialogBox dialogBox;
	/**
	 * 关闭时执行的回调
	 */
	private Runnable onDismiss;
	/**
	 * 渐变参数
	 */
	private byte fadeValue;
	/**
	 * 额外绘制的图标
	 */
	private Stack drawables;
	/**
	 * 按钮视窗的按钮
	 */
	private Button currentButton;

	public void init() {
		dialogBox = new DialogBox();
		drawables = new Stack();
		setCurrentButton(new Button(Bounds.fullScreen(), new MessageOverlayListener(this)));
	}

	public void draw(Painter painter) {
		dialogBox.draw(painter, fadeValue);
		switch (imageSet) {
			case 1:
			case 2:
			case 3:
			case 4:
				// Subtraction binds before the shift, so x is (width - imageWidth) / 2: with a
				// 1280 wide screen and a 400 wide image, x is 440.
				BitmapUtil.drawBitmap(painter, topImage, Screen.width - topImage.getWidth() >> 1, 280);
				BitmapUtil.drawBitmap(painter, bottomImage, Screen.width - bottomImage.getWidth() >> 1, 400);
				break;
		}
		// 额外的图标
		for (int i = 0; i < drawables.size(); i++)
			((Drawable) drawables.elementAt(i)).draw(painter.getCanvas());
	}

	public void setCurrentButton(Button button) {
		currentButton = button;
	}

	public Button getCurrentButton() {
		return currentButton;
	}

	/**
	 * The dialog closes and the images are freed before the callback runs. The callback is cleared
	 * before running, so it runs at most once and one it sets for a new overlay is kept.
	 */
	public void dismiss() {
		dialogBox.close();
		drawables.removeAllElements();
		releaseImages();
		if (onDismiss != null) {
			Runnable r = onDismiss;
			onDismiss = null;
			r.run();
		}
	}

	public boolean isBusy() {
		return dialogBox.isShowing();
	}

	public void onCreate() {

	}
}
