package app.city;

import android.graphics.NinePatch;

import app.graphics.Painter;
import iptv.draw.Button;
import iptv.draw.PointListener;
import iptv.main.MainCanvas;
import iptv.player.SaveData;
import iptv.sprite.AnimatedSprite;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;
import iptv.widget.DialogBox;
import iptv.widget.InfoPanel;
import iptv.widget.NumberDisplay;
import iptv.widget.SpriteSheet;

import java.util.HashMap;

/**
 * Barracks (兵营). Shows the five troop types with their levels; a troop at level 0 is locked.
 * State 0 is the troop view with two tabs (troop passive skills, back), state 1 asks whether to
 * train the selected troop with coins, state 3 shows a one-button message and state 4 is the
 * coin-shortage gift popup. States change only through setPendingState, applied by update().
 */
public class BarracksScreen {
	private static final String[] troopNames = { "步兵", "骑兵", "弓兵", "术士", "巨猿" };
	private static final String[] troopIcons = { "bubing2", "qibing2", "gongbing2", "shushi2", "juyuan2" };
	private static final String[] tabNames = { "被动技能", "返回" };

	/** Starts at -128, which matches no state, so the first update enters state 0. */
	byte state = -128;
	private byte pendingState = 0;
	public MainCanvas canvas;
	DialogBox dialog;
	private byte highlight;
	private String message;
	int selectedTroop;

	private SpriteSheet title;
	private InfoPanel cardPanel;
	private NumberDisplay numberFont;
	private AnimatedSprite coinIcon;
	private NinePatch normalPatch;
	private NinePatch heldPatch;
	private Button[] tabButtons;
	private Button[] troopButtons;
	private Button yesButton;
	private Button noButton;
	private Button okButton;
	private GiftPopup popup;

	public BarracksScreen(MainCanvas canvas, HashMap params) {
		this.canvas = canvas;
		title = new SpriteSheet("title/biaoti_7.png");
		cardPanel = InfoPanel.create((byte) 4);
		numberFont = NumberDisplay.create((byte) 8);
		coinIcon = new AnimatedSprite("gui/tongqian.role", 10);
		normalPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		heldPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
		ImageCache.preload("font/zi_56.png");
		dialog = new DialogBox();
		yesButton = new Button(dialog.getOkBounds(), new BarracksYesListener(this));
		noButton = new Button(dialog.getCancelBounds(), new BarracksNoListener(this));
		okButton = new Button(dialog.getOkBounds(), new BarracksOkListener(this));
		tabButtons = new Button[tabNames.length];
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i] = new Button(i * 222 + 704, 636, 212, 80, new BarracksTabListener(this, i));
		}
		troopButtons = new Button[troopNames.length];
		for (int i = 0; i < troopButtons.length; i++) {
			ImageCache.preload("icon/" + troopIcons[i] + "_0.png");
			ImageCache.preload("icon/" + troopIcons[i] + "_1.png");
			troopButtons[i] = createTroopButton(i);
		}
		setPendingState((byte) 0);
	}

	/**
	 * Cards sit on a 236 px pitch from x 56. A tap on an unlocked troop asks to train it.
	 */
	private Button createTroopButton(final int troop) {
		return new Button(troop * 236 + 56, 130, 220, 400, new PointListener() {
			@Override
			public boolean onPressAt(int x, int y) {
				return false;
			}

			@Override
			public boolean onTapAt(int x, int y) {
				if (state != 0 || SaveData.getSoldierLevel(troop) <= 0) {
					return false;
				}
				selectedTroop = troop;
				setPendingState((byte) 1);
				return true;
			}

			@Override
			public boolean onMoveAt(int x, int y) {
				return false;
			}
		});
	}

	/**
	 * Coins for the experience the troop still needs for its next level, 10 coins per point.
	 */
	private int getTrainCost(int troop) {
		return (SaveData.getLevelCost(troop) - SaveData.getSoldierExp(troop)) * 10;
	}

	public void setPendingState(byte state) {
		pendingState = state;
	}

	/**
	 * The confirmed action of state 1: trains the selected troop one level, or opens the
	 * coin-shortage popup when the coins do not cover it.
	 */
	void trainTroop() {
		int cost = getTrainCost(selectedTroop);
		if (SaveData.getCoins() < cost) {
			setPendingState((byte) 4);
			return;
		}
		SaveData.addCoinsWithLog(-cost, "兵营训练");
		SaveData.upgradeSoldier((byte) (selectedTroop + 1),
				SaveData.getLevelCost(selectedTroop) - SaveData.getSoldierExp(selectedTroop));
		SaveData.saveToPrefs();
		message = "[" + troopNames[selectedTroop] + "]升到" + SaveData.getSoldierLevel(selectedTroop) + "级!";
		setPendingState((byte) 3);
	}

	public void goBack() {
		canvas.setPendingScreen((byte) 7, new HashMap());
	}

	private void changeState(byte state) {
		switch (this.state) {
		case 0:
			canvas.removeClips(tabButtons);
			canvas.removeClips(troopButtons);
			break;
		case 1:
			dialog.close();
			canvas.removeClip(yesButton);
			canvas.removeClip(noButton);
			break;
		case 3:
			dialog.close();
			canvas.removeClip(okButton);
			break;
		case 4:
			popup.release();
			popup = null;
			break;
		}
		this.state = state;
		switch (state) {
		case 0:
			canvas.addClips(tabButtons);
			canvas.addClips(troopButtons);
			break;
		case 1:
			dialog.show("是否花费" + getTrainCost(selectedTroop) + "金币训练[" + troopNames[selectedTroop] + "]?",
					(byte) 2, state);
			canvas.addClip(yesButton);
			canvas.addClip(noButton);
			break;
		case 3:
			dialog.show(message, (byte) 1, state);
			canvas.addClip(okButton);
			break;
		case 4:
			popup = new GiftPopup(5, new CoinShortageListener(this));
			break;
		}
	}

	public void update() {
		if (pendingState != state) {
			changeState(pendingState);
			pendingState = state;
		}
		switch (state) {
		case 1:
		case 3:
			// 1 while the first button is held, 2 for the second, as dialog.draw expects.
			if (yesButton.isPressed() || okButton.isPressed()) {
				highlight = 1;
			} else if (noButton.isPressed()) {
				highlight = 2;
			} else {
				highlight = 0;
			}
			break;
		case 4:
			popup.flushPendingClose();
			break;
		}
	}

	public void handleKey(int keyCode) {
		if (keyCode == 4) {
			if (state == 0) {
				goBack();
			} else {
				setPendingState((byte) 0);
			}
		}
	}

	private void drawTroops(Painter g) {
		for (int i = 0; i < troopNames.length; i++) {
			int x = i * 236 + 56;
			int level = SaveData.getSoldierLevel(i);
			cardPanel.draw(g, x, 130, 220, 400);
			BitmapUtil.drawImage(g, "icon/" + troopIcons[i] + (level > 0 ? "_1.png" : "_0.png"), x + 110, 250, 96);
			BitmapUtil.drawText(g, troopNames[i], x + 110, 350, 0xffffffff, 96);
			if (level > 0) {
				BitmapUtil.drawText(g, "等级 " + level, x + 110, 410, 0xffffff00, 96);
				BitmapUtil.drawText(g, "经验 " + SaveData.getSoldierExp(i) + "/" + SaveData.getLevelCost(i), x + 110, 460, 0xffffffff, 96);
			} else {
				BitmapUtil.drawText(g, "未解锁", x + 110, 410, 0xff808080, 96);
			}
		}
	}

	public void draw(Painter g) {
		title.draw(g);
		coinIcon.drawAt(g, 856, 56);
		BitmapUtil.drawImage(g, "font/zi_56.png", 935, 64, 96);
		numberFont.draw(g, 956, 64, SaveData.getCoins(), 36);
		drawTroops(g);
		switch (state) {
		case 0:
			for (int i = 0; i < tabButtons.length; i++) {
				BitmapUtil.drawPatch(g, tabButtons[i].isPressed() ? heldPatch : normalPatch, tabButtons[i]);
				BitmapUtil.drawText(g, tabNames[i], tabButtons[i].x + tabButtons[i].width / 2,
						tabButtons[i].y + tabButtons[i].height / 2, 0xffffffff, 96);
			}
			break;
		case 1:
		case 3:
			if (dialog.isShowing()) {
				dialog.draw(g, highlight);
			}
			break;
		case 4:
			popup.draw(g);
			break;
		}
	}

	public void release() {
		changeState((byte) -128);
		title.release();
		title = null;
	}
}
