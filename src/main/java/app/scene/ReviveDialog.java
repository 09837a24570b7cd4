/*
 * Offers a paid quick revive with a confirm button, a decline button and a countdown. init caches
 * the panel image, builds the two buttons and registers them as canvas clips, and release unloads
 * the images and removes the clips. update steps the countdown on each call and, once it finishes,
 * takes the same path as the decline button.
 */
package app.scene;

import android.graphics.NinePatch;

import app.city.ShopView;
import app.graphics.Painter;
import game.battle.BattleScreen;
import iptv.draw.Button;
import iptv.widget.Countdown;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;
import iptv.player.Screen;

public class ReviveDialog {
	BattleScreen owner;

	private final String[] buttonImages = { "font/zi_64.png", "font/zi_0.png" };
	private NinePatch panelPatch;
	private NinePatch panelPatchSmall;
	private Button[] buttons;
	private Countdown countdown;

	public ReviveDialog(BattleScreen screen) {
		this.owner = screen;
		init();
	}

	private void createButtons() {
		buttons = new Button[buttonImages.length];
		for (int i = 0; i < buttons.length; i++) {
			// Buttons sit at x 393 and 676, both 212 by 80 at y 498; index i selects
			// ReviveDialogListener's branch.
			buttons[i] = new Button(393 + 283 * i, 498, 212, 80, new ReviveDialogListener(this,
					i));
		}
	}

	public void init() {
		ImageCache.load("gui/ui_0.png");
		panelPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		panelPatchSmall = BitmapUtil.loadNinePatch("gui/an_0.9.png");
		countdown = new Countdown(10, Screen.width >> 1, 420);
		createButtons();
		owner.canvas.addClips(buttons);
	}

	public void tick(int elapsedTime) {
	}

	public void draw(Painter painter) {
		BitmapUtil.drawImage(painter, "gui/ui_0.png", 324, 142, 20);
		BitmapUtil.drawImage(painter, "font/zi_80.png", 519, 159, 20);
		BitmapUtil.drawText(painter, "是否花费" + ShopView.itemCounts[0] + "元快速复活？", 408, 268, 20, 40, -1);
		BitmapUtil.drawButtons(painter, buttons, buttonImages, panelPatch, panelPatchSmall);
		countdown.draw(painter);
	}

	public void release() {
		ImageCache.unload("gui/ui_0.png");
		ImageCache.unload("font/zi_80.png");
		for (int i = 0; i < buttonImages.length; i++) {
			ImageCache.unload(buttonImages[i]);
		}
		owner.canvas.removeClips(buttons);
		countdown.release();
		countdown = null;
		buttons = null;
		panelPatchSmall = null;
		panelPatch = null;
		owner = null;
	}

	public void update() {
		countdown.update();
		if (countdown.isFinished()) {
			// pendingItem 9 plus state 20 match ReviveDialogListener's index 1, so timing out acts
			// like declining.
			owner.hudPanel.pendingItem = 9;
			owner.requestState((byte) 20);
		}
	}
}
