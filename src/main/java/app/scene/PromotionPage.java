/*
 * Shows a promotion panel in a battle screen with three buttons whose taps go to
 * PromotionButtonListener. Construction loads the panel image and nine-patches and registers the
 * buttons with the host canvas. draw paints the panel, two text lines and the buttons, and release
 * unloads images and unregisters the buttons.
 */
package app.scene;

import android.graphics.NinePatch;

import app.graphics.Painter;

import game.battle.BattleScreen;

import iptv.draw.Button;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;

public class PromotionPage {
	private NinePatch ninePatchLarge, ninePatchSmall;
	private Button[] buttons;
	private final String[] imagePaths = {
			"title/biaoti_28.png", "font/zi_77.png", "font/zi_78.png"
			//
	};
	/**
	 * 按钮的坐标
	 */
	private int[][] buttonRects = { { 490, 368, 300, 80 }, { 340, 458, 300, 80 }, { 640, 458, 300, 80 }
			//
	};
	BattleScreen host;

	public PromotionPage(BattleScreen host) {
		this.host = host;
		init();
	}

	public void onCreate() {

	}

	/**
	 * Button i uses row i of buttonRects as x, y, width and height, and draw gives it
	 * imagePaths[i] as its label image.
	 */
	private void initButtons() {
		buttons = new Button[imagePaths.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(buttonRects[i][0], buttonRects[i][1], buttonRects[i][2], buttonRects[i][3], new PromotionButtonListener(this, i));
		}
	}

	public void init() {
		ImageCache.load("gui/ui_0.png");
		ninePatchLarge = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		ninePatchSmall = BitmapUtil.loadNinePatch("gui/an_0.9.png");
		initButtons();
		host.canvas.addClips(buttons);
	}

	public void draw(Painter painter) {
		BitmapUtil.drawImage(painter, "gui/ui_0.png", 323, 105, 20);
		BitmapUtil.drawImage(painter, "gui/ui_20.png", 481, 5, 20);
		BitmapUtil.drawText(painter, "获得更强力的武将、武将强", 408, 203, 20, 40, 0xffffffff);
		BitmapUtil.drawText(painter, "化升级，才能迎来战斗胜利！", 408, 253, 20, 40, 0xffffffff);
		BitmapUtil.drawButtons(painter, buttons, imagePaths, ninePatchLarge, ninePatchSmall);
	}

	/**
	 * host is cleared last, so nothing may draw the page or tap a button after this.
	 */
	public void release() {
		ImageCache.unload("gui/ui_0.png");
		ImageCache.unload("gui/ui_20.png");
		for (int i = 0; i < imagePaths.length; i++)
			ImageCache.unload(imagePaths[i]);
		host.canvas.removeClips(buttons);
		buttons = null;
		ninePatchSmall = null;
		ninePatchLarge = null;

		host = null;
	}
}
