/*
 * Shows a gift offer popup over a battle screen and handles its purchase. loadState picks a
 * variant from save flags, loads the matching art and registers two buttons with the host canvas,
 * and drawPopup paints that variant's text. Tapping button 0 calls startPurchase, which passes
 * dialogIds[variant] to the pay call. On success the callback runs grantReward, which writes
 * rewards to the save and requests host state 7, the same state button 1 requests without buying.
 * release must follow to unregister the buttons.
 */
package app.scene;

import android.graphics.NinePatch;

import app.graphics.Painter;

import game.battle.BattleScreen;
import app.city.ShopView;

import iptv.draw.Button;
import iptv.draw.GeneralMergeDrawable;
import iptv.main.MainMIDlet;
import iptv.player.Bag;
import iptv.player.PlayerStats;
import iptv.player.SaveData;
import iptv.player.SaveData2;
import iptv.player.Screen;
import iptv.player.Slot;
import iptv.sprite.AnimatedSprite;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;
import iptv.util.Logger;
import iptv.widget.SpriteSheet;

import mm.redeem.PayManager;

public class GiftPage {
	/**
	 * 是否奖励通天塔提示
	 */
	private boolean showTongTianTaHint;
	/**
	 * 变量，决定显示和功能的逻辑
	 */
	private int variant;
	/**
	 * 背景图片，随礼包类型而不同
	 */
	private SpriteSheet background;
	private AnimatedSprite card;
	private NinePatch ninePatchLarge;
	private NinePatch ninePatchSmall;
	private Button[] buttons;
	private final String[] buttonImagePaths = { "font/zi_64.png", "font/zi_0.png"
	//
	};
	protected final String[] cardPaths = { "city/anniu_5.role", "city/anniu_4.role", "gui/tongqian.role"
	//
	};
	protected final String[] decorPaths = { "city/zhu11.png", "city/zhu13.png", "font/zi_143.png"
	//
	};
	protected final byte[] cardLevels = { 9, 9, 10
	//
	};
	public static final int dialogIds[] = { 9, 10, 8,
	//
	};

	/**
	 * 按钮的坐标
	 */
	private int[][] buttonRects = { { 340, 560, 200, 80 }, { 760, 560, 200, 80 }
	//
	};

	BattleScreen host;

	public GiftPage(BattleScreen host) {
		this.host = host;
		loadState();
	}

	/**
	 * Builds one button per image path, taking x, y, width and height from the row of buttonRects
	 * with the same index, so buttonRects needs at least as many rows. Each listener gets its
	 * index so taps can tell the buttons apart.
	 */
	private void initButtons() {
		buttons = new Button[buttonImagePaths.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(buttonRects[i][0], buttonRects[i][1], buttonRects[i][2], buttonRects[i][3], new GiftButtonListener(this, i));
		}
	}

	/**
	 * The variant is set before the art is loaded from arrays indexed by it. Example: gift bought,
	 * passive flag 0 and build 3 give variant 1; if the star count for (5, 1, 1) is at most 0 and
	 * the tower flag is unset, the hint is shown as well. Each call adds a new button set to the
	 * canvas.
	 */
	public void loadState() {
		showTongTianTaHint = false;
		switch (host.buildNo) {
			case 0:
			case 1:
				if (SaveData.getGiftBought() == 0)
					variant = 0;
				else if (SaveData.getPassiveForced() == 0)
					variant = 1;
				else
					variant = 2;
				break;
			case 2:
			case 3:
			case 4:
				if (SaveData.getGiftBought() == 0)
					variant = 0;
				else if (SaveData.getPassiveForced() == 0)
					variant = 1;
				else
					variant = 2;
				break;
			// Any other build number falls back to the coin offer, variant 2.
			default:
				variant = 2;
				break;
		}
		if (variant == 1 && SaveData.getStars(5, 1, 1) <= 0 && !SaveData2.getFlag("openTongTianTa")) {
			showTongTianTaHint = true;
		}
		background = new SpriteSheet(decorPaths[variant]);
		card = new AnimatedSprite(cardPaths[variant], cardLevels[variant]);
		background.setSize(1040, 582);
		ninePatchLarge = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		ninePatchSmall = BitmapUtil.loadNinePatch("gui/an_0.9.png");
		initButtons();
		host.canvas.addClips(buttons);
	}

	public void onCreate() {

	}

	public void drawPopup(Painter painter) {
		background.draw(painter);
		painter.setFont(BitmapUtil.normalFont);
		switch (variant) {
			case 0:
				card.drawAt(painter, 386, 154);
				BitmapUtil.drawText(painter, "开启" + ShopView.itemNames[9] + "可以获得：", Screen.width / 2, 230, -1, 96);
				BitmapUtil.drawText(painter, "4星猪八戒、九齿钉耙、3000金币", Screen.width / 2, 288, -1, 96);
				BitmapUtil.drawText(painter, "开启" + ShopView.itemNames[9] + "需短信计费" + ShopView.itemCounts[9] + "元!", Screen.width / 2, 442, -1, 96);
				BitmapUtil.drawText(painter, "只能 开启一次", Screen.width / 2, 346, 0xffff0000, 96);
				break;
			case 1:
				card.drawAt(painter, 386, 154);
				BitmapUtil.drawText(painter, "开启" + ShopView.itemNames[10] + "可以获得：", Screen.width / 2, 230, -1, 96);
				BitmapUtil.drawText(painter, "5星镇元子、15个蟠桃、50000金币", Screen.width / 2, 288, -1, 96);
				BitmapUtil.drawText(painter, "开启" + ShopView.itemNames[10] + "需短信计费" + ShopView.itemCounts[10] + "元!", Screen.width / 2, 442, -1, 96);
				BitmapUtil.drawText(painter, "只能 开启一次", Screen.width / 2, 346, 0xffff0000, 96);
				if (showTongTianTaHint) {
					painter.setFont(BitmapUtil.hintFont);
					BitmapUtil.drawText(painter, "在此时购买礼包可提前激活通天塔玩法，通天塔玩法可获取更高收益。", Screen.width / 2, 404, 0xff00ff00, 96);
				}
				break;
			case 2:
				card.drawAt(painter, 386, 154);
				BitmapUtil.drawText(painter, "是否花费" + ShopView.itemCounts[8] + "元", Screen.width / 2, 230, -1, 96);
				BitmapUtil.drawText(painter, "购买20000金币?", Screen.width / 2, 288, -1, 96);
				break;
			default:
				break;
		}
		BitmapUtil.drawButtons(painter, buttons, buttonImagePaths, ninePatchLarge, ninePatchSmall);
	}

	/**
	 * Only the success callback grants anything; failure just shows a message without changing
	 * state.
	 */
	protected void startPurchase() {
		MainMIDlet.getInstance().pay(dialogIds[variant], new GiftOrderCallback(this));
	}

	/**
	 * Writes the rewards for the variant that was shown, then requests state 7. Cases 0 and 1 load
	 * the hero list, take a fixed entry, set its rarity and pair it with a matching saved general
	 * before the gain notice, then place it in the save.
	 */
	protected void grantReward() {
		switch (variant) {
			case 0:
				SaveData.addItemCount(3, 15);
				SaveData.setGiftBought(1);
				SaveData.addCoinsWithLog(3000, "开启" + ShopView.itemNames[9] + "获得金币");
				PayManager.record(PayManager.firstGiftEvent);
				PlayerStats merc;
				// generate general
				Bag.load();
				merc = (PlayerStats) Bag.heroes.elementAt(1);
				merc.setRarity(3);
				GeneralMergeDrawable generalMergeDrawable = new GeneralMergeDrawable();
				int generalIndex = SaveData.indexOfGeneral(merc);
				// A result other than -1 pairs the new hero with the saved general at that index.
				if (generalIndex != -1) {
					generalMergeDrawable.addEntry(merc, SaveData.generals[generalIndex]);
				}
				generalMergeDrawable.showGainNotice();
				SaveData.placeGeneral(merc);

				// The treasure templates are loaded, slot 1 is applied to the save, then the
				// templates are released.
				Bag.load();
				SaveData.applyResult((Slot) Bag.list.elementAt(1));
				Bag.release();

				Logger.log("获得  九齿钉耙  金币*3000 4星猪八戒");
				break;
			case 1:
				SaveData2.setFlag("openTongTianTa", true);
				SaveData.addItemCount(3, 15);
				SaveData.setPassiveForced(1);
				SaveData.addCoinsWithLog(50000, "开启地仙礼包获得金币");

				PayManager.record(PayManager.secondGiftEvent);

				// generate general
				Bag.load();
				merc = (PlayerStats) Bag.heroes.elementAt(26);
				merc.setRarity(4);

				generalMergeDrawable = new GeneralMergeDrawable();
				generalIndex = SaveData.indexOfGeneral(merc);
				if (generalIndex != -1) {
					generalMergeDrawable.addEntry(merc, SaveData.generals[generalIndex]);
				}
				generalMergeDrawable.showGainNotice();

				SaveData.placeGeneral(merc);
				Logger.log("获得 琼浆玉液x2 蟠桃x10 金币*30000 5星镇元子");
				break;
			case 2:
				SaveData.addCoinsWithLog(20000, "战斗失败时购买");
				Logger.log("获得 金币*20000");
				break;
		}
		// The hint is only enabled for variant 1, whose case already sets this flag, so this step
		// mainly adds the log line.
		if (showTongTianTaHint) {
			SaveData2.setFlag("openTongTianTa", true);
			Logger.log("通天塔已开启");
		}
		host.requestState((byte) 7);
	}

	/**
	 * Unregisters the buttons and drops references. host is cleared, so the page must not be drawn
	 * or tapped afterwards.
	 */
	public void release() {
		ImageCache.unload("gui/ui_0.png");
		ImageCache.unload("font/zi_80.png");
		for (int i = 0; i < buttonImagePaths.length; i++)
			ImageCache.unload(buttonImagePaths[i]);
		host.canvas.removeClips(buttons);
		buttons = null;
		ninePatchSmall = null;
		ninePatchLarge = null;

		host = null;
	}
}
