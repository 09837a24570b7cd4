/*
 * Shows a message that a general with the same name already exists, with one button whose
 * DuplicateHeroListener sends the player to the fusion screen. init caches the panel image, loads
 * the button nine-patches and registers the button as a canvas clip. release unloads the images
 * and removes that clip before dropping the references.
 */
package app.scene;

import android.graphics.NinePatch;

import app.graphics.Painter;
import game.battle.BattleScreen;
import iptv.draw.Button;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;

public class DuplicateHeroDialog {

	private final String imagePath = "font/zi_1.png";
	BattleScreen owner;
	private NinePatch panelPatch;
	private NinePatch panelPatchSmall;
	private Button button;

	public DuplicateHeroDialog(BattleScreen screen) {
		this.owner = screen;
		init();
	}

	private void createButton() {
		// Fixed 212 by 80 hit area; the same Button is drawn in draw and removed in release.
		button = new Button(534, 498, 212, 80, new DuplicateHeroListener(this));
	}

	public void init() {
		ImageCache.load("gui/ui_0.png");
		panelPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		panelPatchSmall = BitmapUtil.loadNinePatch("gui/an_0.9.png");
		createButton();
		owner.canvas.addClip(button);
	}

	public void tick(int elapsedTime) {
	}

	public void draw(Painter painter) {
		BitmapUtil.drawImage(painter, "gui/ui_0.png", 324, 142, 20);
		BitmapUtil.drawText(painter, "已有同名武将，", 408, 268, 20, 40, -1);
		BitmapUtil.drawText(painter, "请融合武将。", 408, 330, 20, 40, -1);
		// Uses the single-button drawButton overload with one path.
		BitmapUtil.drawButton(painter, button, imagePath, panelPatch, panelPatchSmall);
	}

	public void update() {
	}

	public void release() {
		ImageCache.unload("gui/ui_0.png");
		ImageCache.unload("font/zi_1.png");
		owner.canvas.removeClip(button);
		button = null;
		panelPatchSmall = null;
		panelPatch = null;
		owner = null;
	}
}
