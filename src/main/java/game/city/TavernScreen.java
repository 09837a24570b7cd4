/*
 * Three registered buttons drive the screen: the first two call recruit with their item, and the
 * third and key 4 go to screen 7. recruit picks a random hero from Bag, spends one item, rolls its
 * rarity, shows the gain notice and places the general. draw then shows that hero's face and name
 * instead of the prompt, and release unregisters the buttons and frees the bitmaps.
 */
package game.city;

import android.graphics.NinePatch;

import app.graphics.Painter;
import iptv.draw.Button;
import iptv.draw.GeneralMergeDrawable;
import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.player.Bag;
import iptv.player.PlayerStats;
import iptv.player.SaveData;
import iptv.sprite.AnimatedSprite;
import iptv.util.BitmapUtil;
import iptv.util.Logger;
import iptv.widget.InfoPanel;
import iptv.widget.SpriteSheet;

import java.util.HashMap;

/**
 * Tavern: 猴儿酒 (item 4) recruits a general of rarity 0 to 2, 琼浆玉液 (item 5) one of rarity 2
 * to 4. A general already owned is fused into the owned one by SaveData.placeGeneral.
 */
public class TavernScreen {
	/**
	 * Item ids of the two recruit buttons, by button index; draw labels them in the same order.
	 */
	private static final int[] ITEMS = { 4, 5 };
	/**
	 * Weights of base rarities 0, 1 and 2, summing to 100.
	 */
	private static final int[] RARITY_WEIGHTS = { 60, 30, 10 };
	private MainCanvas canvas;
	private SpriteSheet background;
	private InfoPanel panel;
	private NinePatch normalPatch;
	private NinePatch pressedPatch;
	private Button[] buttons;
	private AnimatedSprite face;
	private PlayerStats recruited;

	public TavernScreen(MainCanvas canvas, HashMap params) {
		this.canvas = canvas;
		background = new SpriteSheet("city/zhu6.png");
		panel = InfoPanel.create(390, 130, 500, 420, (byte) 4);
		normalPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		pressedPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
		buttons = new Button[3];
		for (int i = 0; i < buttons.length; i++) {
			final int index = i;
			// Buttons 0 and 1 are 280 wide at x 150 and 450; the back button is 212 wide at x 976.
			buttons[i] = new Button(i < 2 ? 150 + i * 300 : 976, 635, i < 2 ? 280 : 212, 80, new PointListener() {
				public boolean onPressAt(int x, int y) {
					return true;
				}

				public boolean onTapAt(int x, int y) {
					if (index < 2) {
						recruit(ITEMS[index]);
					} else {
						TavernScreen.this.canvas.setPendingScreen((byte) 7, new HashMap());
					}
					return true;
				}

				public boolean onMoveAt(int x, int y) {
					return true;
				}
			});
		}
		canvas.addClips(buttons);
		// The tutorial brings the player here with one 猴儿酒 to spend.
		if (SaveData.getTeachStep(0) == 3) {
			MainCanvas.getInstance().tipView.focus(buttons[0].getX(), buttons[0].getY(), 70, buttons[0].getHeight());
		}
	}

	private void recruit(int item) {
		// Nothing is spent or drawn when the item has run out.
		if (SaveData.getItemCount(item) <= 0) {
			Logger.log("道具数量不足，可在商人处购买");
			return;
		}
		Bag.load();
		PlayerStats hero;
		// The tutorial's recruit always brings a second general.
		do {
			// Outside tutorial step 3 the first draw stands, duplicates included; Bag is loaded
			// only for this pick.
			hero = (PlayerStats) Bag.heroes.elementAt(BitmapUtil.random(0, Bag.heroes.size()));
		} while (SaveData.getTeachStep(0) == 3 && SaveData.indexOfGeneral(hero) != -1);
		Bag.release();
		// Only a general not yet owned needs a free camp slot; the item is spent after this check,
		// so a full camp costs nothing.
		if (SaveData.indexOfGeneral(hero) == -1 && SaveData.countGenerals() >= SaveData.generals.length) {
			Logger.log("武将营已满");
			return;
		}
		SaveData.addItemCount(item, -1);
		hero.setLevel(1);
		// Item 5 shifts the weighted pick by 2: a pick of 1 gives rarity 1 from 猴儿酒 and 3 from
		// 琼浆玉液.
		hero.setRarity(BitmapUtil.pickWeighted(RARITY_WEIGHTS) + (item == 5 ? 2 : 0));
		GeneralMergeDrawable notice = new GeneralMergeDrawable();
		// A duplicate's notice entry pairs the new roll with the owned general, read before
		// placeGeneral fuses them.
		if (SaveData.indexOfGeneral(hero) != -1) {
			notice.addEntry(hero, SaveData.generals[SaveData.indexOfGeneral(hero)]);
		}
		notice.showGainNotice();
		SaveData.placeGeneral(hero);
		// The sprite is set before the general, since draw() runs on the game thread.
		face = new AnimatedSprite("face/pt" + hero.getSlot() + ".role", 12);
		recruited = hero;
	}

	public void update() {
	}

	public void handleKey(int key) {
		if (key == 4) {
			canvas.setPendingScreen((byte) 7, new HashMap());
		}
	}

	public void draw(Painter g) {
		background.draw(g);
		panel.draw(g);
		// recruited stays null until the first successful recruit.
		if (recruited == null) {
			BitmapUtil.drawText(g, "使用美酒招募武将", 640, 320, 64, 36, 0xFFFFFFFF);
		} else {
			face.drawAt(g, 640, 340);
			BitmapUtil.drawText(g, "招募到 " + recruited.getName(), 640, 460, 64, 36, recruited.getRarityColor());
		}
		for (int i = 0; i < buttons.length; i++) {
			BitmapUtil.drawPatch(g, buttons[i].isPressed() ? pressedPatch : normalPatch, buttons[i]);
		}
		for (int i = 0; i < ITEMS.length; i++) {
			// Labels centre on their buttons: button 1's label sits at x 450 + 140 = 590, y 675.
			String label = (i == 0 ? "猴儿酒" : "琼浆玉液") + " x" + SaveData.getItemCount(ITEMS[i]);
			BitmapUtil.drawText(g, label, buttons[i].x + buttons[i].width / 2, buttons[i].y + 40, 96, 32, 0xFFFFFFFF);
		}
		BitmapUtil.drawImage(g, "font/zi_0.png", buttons[2].x + 106, buttons[2].y + 40, 96);
	}

	public void release() {
		canvas.removeClips(buttons);
		background.release();
		// face exists only after a recruit, so it may still be null.
		if (face != null) {
			face.releaseBitmaps();
			face = null;
		}
	}
}
