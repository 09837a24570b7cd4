/*
 * Runs a treasure-hunt screen as a byte state machine. Listeners and helpers request a state with
 * setPendingState, and update applies it through changeState at the start of the next tick, which
 * removes the old state's touch buttons and installs the new state's. A single paid search draws
 * one random item from Bag, animates it in STATE_SPIN, then either stores it in SaveData or asks
 * to merge it with an owned copy. A linked search fills the static 2x5 items grid, reveals it one
 * cell at a time in STATE_SPIN_ALL, and settleItems later writes all ten into SaveData. render
 * draws the panels, then the center view for the current state, then dialogs and text effects on
 * top.
 */
package app.city;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;

import app.graphics.Painter;
import iptv.draw.Button;
import iptv.draw.TextEffectList;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;
import iptv.util.Logger;
import iptv.log.DebugLog;
import iptv.widget.DialogBox;
import iptv.widget.InfoPanel;
import iptv.widget.NumberDisplay;
import iptv.widget.SpriteSheet;
import iptv.main.MainCanvas;
import iptv.player.Bag;
import iptv.player.SaveData;
import iptv.player.SaveData2;
import iptv.player.Slot;
import iptv.sprite.AnimatedSprite;

import java.util.HashMap;

public class TreasureScreen {
	/**
	 * Starts at -128, which matches no state constant, so the first update always runs changeState
	 * and its exit switch finds nothing to tear down; release passes the same value to leave the
	 * current state without entering a new one.
	 */
	byte state = (byte) 128;

	// 状态定义
	final static byte STATE_CARDS = 0;//状态：选择卡牌
	final static byte STATE_SPIN = 1;//状态：旋转
	final static byte STATE_OPENING = 2;//状态：开图
	final static byte STATE_SEARCH_DIALOG = 3;//状态：搜索对话框
	final static byte STATE_ACTION_DIALOG = 4;//状态：动作对话框
	final static byte STATE_FUSION_RESULT = 5;//状态：融合结果
	final static byte STATE_QUEST_PROMPT = 6;//状态：QuestPrompt
	final static byte STATE_SHOP_PROMPT = 7;//状态：ShopPrompt
	final static byte STATE_SPIN_ALL = 8;//状态：SpinAll
	final static byte STATE_GRID = 9;//状态：格子视图
	final static byte STATE_CONFIRM_DIALOG = 10;//状态：确认对话框

	private byte searchStep = 0;
	/**
	 * Animation tick counter shared by the spin states; changeState zeroes it on entering SPIN,
	 * OPENING and SPIN_ALL.
	 */
	int progress;
	/**
	 * Number of grid cells already revealed during STATE_SPIN_ALL, from 0 to 10; cell n lies at
	 * row n / 5, column n % 5.
	 */
	int openedCount;

	/**
	 * Persisted under "xunBaoCiShu" and zeroed by resetDailyCount on a new day; it drives
	 * getSearchCost and rises once per single search and once per revealed grid cell.
	 */
	private int searchCount;//寻宝次数
	private final int baseCoin = 2102000;
	private final int maxCoin = 2150000;

	/**
	 * Whole days since the epoch, persisted under "xunBaoDate".
	 */
	private int searchDate;//寻宝日期
	/**
	 * Path of the image for selectedItem, set on entering STATE_SPIN and drawn at the disc center
	 * in SPIN and OPENING.
	 */
	String buffImage;
	/**
	 * Shared by drawSpin and drawGrid; drawSpin changes its alpha for fades and sets it back to
	 * 255 afterwards.
	 */
	Paint paint = new Paint();

	/**
	 * Labels for the four bottom buttons, indexed like cards; entering STATE_CARDS puts
	 * defaultCardImage back into slot 1.
	 */
	private String[] cardImages = new String[] { "font/zi_155.png",
			"font/zi_46.png", "font/zi_44.png", "font/zi_0.png" };
	private String defaultCardImage = "font/zi_46.png";

	/**
	 * Requested next state; update compares it with state on every tick.
	 */
	private byte pendingState = 0;
	public MainCanvas canvas;
	private SpriteSheet title;

	private NinePatch normalPatch;
	private NinePatch heldPatch;

	/**
	 * Four bottom buttons at x = 50, 350, 650 and 950, built by initCards.
	 */
	private Button[] cards;
	/**
	 * Touch targets for the 2x5 grid, added to the canvas only while in STATE_GRID.
	 */
	private Button[][] gridButtons;
	/** 对话框 **/
	DialogBox dialog;
	/**
	 * 1 while yes is pressed, 2 while no is pressed, else 0; recomputed each update in the dialog
	 * states and passed to dialog.draw.
	 */
	private byte dialogResult;
	/**
	 * yesButton and okButton share the dialog's OK bounds, so changeState never adds both to the
	 * canvas in the same state.
	 */
	private Button yesButton;
	private Button noButton;
	private Button okButton;

	private InfoPanel infoPanel;
	private NumberDisplay numberFont;

	/**
	 * Stat line for the current selection, built by showItemInfo or buildSelectedInfo; null means
	 * no grid cell is selected, which hides the grid item text in drawInfoPanel.
	 */
	private String detailText;
	/** 动画金币 **/
	private AnimatedSprite coinIcon;
	private GiftPopup giftPopup;

	/**
	 * Static, so a linked-search result outlives this screen object; loadResources opens in
	 * STATE_GRID while it is non-null, and settleItems clears it.
	 */
	private static Slot[][] items;
	/**
	 * The item of the last single search, used by the spin, opening, merge and fusion steps.
	 */
	private Slot selectedItem;

	private int selectedRow;
	private int selectedCol;
	private AnimatedSprite selectionFrame;
	private TextEffectList effect;
	/**
	 * Set by settleItems when at least one grid item was already owned and got merged.
	 */
	boolean changed;

	/**
	 * Records the grid selection and refreshes detailText; negative coordinates or an empty grid
	 * clear the text, while selectCell(1, 3) shows the stats of items[1][3].
	 */
	final void selectCell(int row, int col) {
		selectedRow = row;
		selectedCol = col;
		if (row < 0 || col < 0) {
			detailText = null;
			return;
		}

		if (items == null) {
			detailText = null;
			return;
		}

		showItemInfo(items[row][col]);
	}

	/**
	 * Lists only stats above zero, each followed by a space; strength 30 and agility 12 give
	 * "力量+30 机敏+12 ".
	 */
	private void showItemInfo(Slot it) {
		StringBuffer sb = new StringBuffer();
		if (it.getStrength() > 0) {
			sb.append("力量+" + it.getStrength() + " ");
		}
		if (it.getConstitution() > 0) {
			sb.append("根骨+" + it.getConstitution() + " ");
		}
		if (it.getAgility() > 0) {
			sb.append("机敏+" + it.getAgility() + " ");
		}
		if (it.getDaoXing() > 0) {
			sb.append("道行+" + it.getDaoXing() + " ");
		}
		if (it.getLeadership() > 0) {
			sb.append("统帅+" + it.getLeadership() + " ");
		}
		detailText = sb.toString();
		DebugLog.logMessage("sb=" + detailText);
	}

	/**
	 * Centered at (352, 468), in three phases of progress. Below 50 the two discs turn in opposite
	 * directions, one full turn per 50 ticks, so at 25 ui_28 sits at -180 degrees and ui_29 at
	 * +180. From 50 to 99 they keep turning while fading out, alpha 128 at 75. From 100 to 119
	 * they fade in unrotated with buffImage on top, alpha 127 at 110. At 120 or more the search is
	 * counted and the item stored.
	 */
	private void drawSpin(Painter g) {
		if (progress < 50) {
			g.getCanvas().translate(352, 468);
			g.getCanvas().rotate(-progress * 360 / 50.0f);
			g.getCanvas().drawBitmap(
					ImageCache.get("gui/ui_28.png").getBitmap(),
					-ImageCache.getWidth("gui/ui_28.png") / 2,
					-ImageCache.getHeight("gui/ui_28.png") / 2, paint);

			// After rotating by -a for ui_28, two +a rotations leave the canvas at +a, so ui_29
			// turns the other way; the final -a returns the rotation to zero before translating
			// back.
			g.getCanvas().rotate(progress * 360 / 50.0f);
			g.getCanvas().rotate(progress * 360 / 50.0f);
			g.getCanvas().drawBitmap(
					ImageCache.get("gui/ui_29.png").getBitmap(),
					-ImageCache.getWidth("gui/ui_29.png") / 2,
					-ImageCache.getHeight("gui/ui_29.png") / 2, paint);

			g.getCanvas().rotate(-progress * 360 / 50.0f);

			g.getCanvas().translate(-352, -468);

		} else if (progress < 100) {
			// At progress 60 the alpha is 255 - 10 * 255 / 50 = 204.
			paint.setAlpha(255 - (progress - 50) * 255 / 50);
			g.getCanvas().translate(352, 468);
			// The angle (-progress - 50) * 7.2 continues the turn; the two negated rotations below
			// again give ui_29 the opposite angle, and the last rotation cancels the net turn.
			g.getCanvas().rotate((-progress - 50) * 360f / 50);
			g.getCanvas().drawBitmap(
					ImageCache.get("gui/ui_28.png").getBitmap(),
					-ImageCache.getWidth("gui/ui_28.png") / 2,
					-ImageCache.getHeight("gui/ui_28.png") / 2, paint);

			g.getCanvas().rotate(-((-progress - 50) * 360f / 50));
			g.getCanvas().rotate(-((-progress - 50) * 360f / 50));
			g.getCanvas().drawBitmap(
					ImageCache.get("gui/ui_29.png").getBitmap(),
					-ImageCache.getWidth("gui/ui_29.png") / 2,
					-ImageCache.getHeight("gui/ui_29.png") / 2, paint);

			g.getCanvas().rotate((-progress - 50) * 360f / 50);
			g.getCanvas().translate(-352, -468);
			paint.setAlpha(255);

		} else {
			if (progress < 120) {
				paint.setAlpha((progress - 100) * 255 / 20);
				g.getCanvas().translate(352, 468);
				g.getCanvas().drawBitmap(
						ImageCache.get("gui/ui_28.png").getBitmap(),
						-ImageCache.getWidth("gui/ui_28.png") / 2,
						-ImageCache.getHeight("gui/ui_28.png") / 2, paint);
				g.getCanvas().drawBitmap(
						ImageCache.get("gui/ui_29.png").getBitmap(),
						-ImageCache.getWidth("gui/ui_29.png") / 2,
						-ImageCache.getHeight("gui/ui_29.png") / 2, paint);
				// These two translations cancel, leaving the origin at the disc center for
				// buffImage.
				g.getCanvas().translate(-352, -468);
				g.getCanvas().translate(352, 468);

				paint.setAlpha((progress - 100) * 255 / 20);
				g.getCanvas().drawBitmap(ImageCache.get(buffImage).getBitmap(),
						-ImageCache.getWidth(buffImage) / 2,
						-ImageCache.getHeight(buffImage) / 2, paint);
				paint.setAlpha(255);

				g.getCanvas().translate(-352, -468);
			} else {
				// This branch runs from render: it increments the daily count and hands the item
				// to saveToBag, which requests OPENING for a new item or ACTION_DIALOG for an
				// owned one.
				incSearchCount();
				finishSearch();
			}
		}
	}

	/**
	 * Draws STATE_SPIN_ALL: the discs spinning as in the first phase of drawSpin, the revealed
	 * items in their cells, and the next item flying out from the disc center.
	 */
	private void drawGrid(Painter g) {
		// save and restore undo the translation and all rotations at once.
		g.getCanvas().save();
		g.getCanvas().translate(352, 468);
		g.getCanvas().rotate(-progress * 360 / 50.0f);
		g.getCanvas().drawBitmap(
				ImageCache.get("gui/ui_28.png").getBitmap(),
				-ImageCache.getWidth("gui/ui_28.png") / 2,
				-ImageCache.getHeight("gui/ui_28.png") / 2, paint);
		g.getCanvas().rotate(progress * 360 / 50.0f);
		g.getCanvas().rotate(progress * 360 / 50.0f);
		g.getCanvas().drawBitmap(
				ImageCache.get("gui/ui_29.png").getBitmap(),
				-ImageCache.getWidth("gui/ui_29.png") / 2,
				-ImageCache.getHeight("gui/ui_29.png") / 2, paint);
		g.getCanvas().restore();
		BitmapUtil.drawImage(g, "gui/ui_55.png", 350, 369, 96);
		// Cell i sits at x = (i % 5) * 130 + 115, y = (i / 5) * 130 + 171; for i = 7 that is row
		// 1, column 2, at (375, 301), and 115 and 171 are the centers of the matching 120-pixel
		// grid buttons.
		for (int i = 0; i < openedCount; i++) {
			BitmapUtil.drawImage(g, "buff/fa" + (items[i / 5][i % 5].getId() + ".png"),
					(i % 5) * 130 + 115, (i / 5) * 130 + 171, 96);
		}
		if (openedCount < 10) {
			Bitmap image = ImageCache.get(
					"buff/fa"
							+ (items[openedCount / items[0].length][openedCount
									% items[0].length].getId() + ".png")).getBitmap();
			Matrix matrix = new Matrix();
			matrix.reset();
			// Scale grows from 10/60 at progress 0 to 1 at 50 while the position moves linearly
			// from (352, 468) toward the cell; for openedCount 0 at progress 25 the x term is 352
			// + (115 - 352) * 25 / 50 = 234 before half the scaled width is subtracted.
			matrix.postScale((progress + 10) / 60.0f, (progress + 10) / 60.0f);
			matrix.postTranslate(
					352
							+ ((openedCount % 5) * 130 + 115 - 352) * progress
							/ 50 - image.getWidth() * progress / 50 / 2,
					468
							+ ((openedCount / 5) * 130 + 171 - 468) * progress
							/ 50 - image.getHeight() * progress / 50 / 2);
			g.getCanvas().drawBitmap(image, matrix, null);
		}
	}

	/**
	 * Draws STATE_GRID: still discs, every grid item and the selection frame; an exception from a
	 * missing grid or an out-of-range selection ends drawing for that frame without reaching the
	 * caller.
	 */
	private void drawCards(Painter g) {
		BitmapUtil.drawImage(g, "gui/ui_28.png", 352, 468, 96);
		BitmapUtil.drawImage(g, "gui/ui_29.png", 352, 468, 96);
		BitmapUtil.drawImage(g, "gui/ui_55.png", 350, 369, 96);
		try {
			for (int i = 0; i < items.length; i++) {
				for (int j = 0; j < items[0].length; j++) {
					BitmapUtil.drawImage(g, "buff/fa" + (items[i][j].getId() + ".png"),
							(j) * 130 + 115, (i) * 130 + 171, 96);
				}
			}

			drawSelection(g);
		} catch (Exception ex) {
		}
	}

	/**
	 * Places the frame at the position reported by the selected grid button.
	 */
	private void drawSelection(Painter g) {
		selectionFrame.drawAt(g, gridButtons[selectedRow][selectedCol].getX(),
				gridButtons[selectedRow][selectedCol].getY());
	}

	private void drawQuestHint(Painter g) {
		BitmapUtil.drawText(g, "触发支线任务，", 400, 250, 0xFFFFFFFF, 40, false, 0);
		BitmapUtil.drawText(g, "寻宝", 680, 250, 0xFFFF0000, 40, true, 0xFFFFFFFF);
		BitmapUtil.drawText(g, "使用金币进行一次寻宝。", 400, 300, 0xFFFFFFFF, 40, false,
				0);

		BitmapUtil
				.drawText(g, "完成此任务奖励：", 400, 350, 0xFF00FFFF, 40, false, 0);
		BitmapUtil.drawText(g, "金币 *500", 400, 400, 0xFF00FFFF, 40, false, 0);
	}

	/**
	 * The upper panel shows item text and the lower one the cost rules. In OPENING and
	 * ACTION_DIALOG the text comes from selectedItem; in SPIN_ALL and GRID it comes from the
	 * selected grid cell, and only once detailText is set.
	 */
	private void drawInfoPanel(Painter g) {
		infoPanel.draw(g, 715, 114, 500, 248);
		infoPanel.draw(g, 715, 376, 500, 248);
		BitmapUtil.drawImage(g, "font/zi_47.png", 712, 114, 20);

		switch (state) {
		case STATE_OPENING:
		case STATE_ACTION_DIALOG:
			BitmapUtil.drawText(g, selectedItem.getName(), 886, 116, 0xffffffff, 20);
			BitmapUtil.drawWrappedText(g, String.valueOf(selectedItem.getHeader())
					+ selectedItem.getDescription() + detailText,
					736, 164, 460, 36, 0xffffffff, 24, false, 0);
			break;
		case STATE_SPIN_ALL:
		case STATE_GRID:
			if (detailText != null) {
				try {
					Slot it = items[selectedRow][selectedCol];
					BitmapUtil.drawText(g, it.getName(), 886, 116, 0xffffffff, 20);
					BitmapUtil.drawWrappedText(g, String.valueOf(it.getHeader())
							+ it.getDescription() + detailText, 736, 164,
							460, 36, 0xffffffff, 24, false, 0);
				} catch (Exception e) {
				}
			}
			break;
		default:
			break;
		}
		BitmapUtil.drawImage(g, "font/zi_48.png", 712, 376, 20);
		BitmapUtil.drawText(g, "玩家每天第一次寻宝花费2000", 732, 426, 20, 34, 0xffffffff);
		BitmapUtil.drawText(g, "金币，随着寻宝次数的增加，消", 732, 460, 20, 34, 0xffffffff);
		BitmapUtil.drawText(g, "耗金币会递增，每天0点重置。", 732, 494, 20, 34, 0xffffffff);
		BitmapUtil.drawImage(g, "font/zi_152.png", 824, 542, 20);
	}

	/**
	 * Shows the number of the next search and its price in the single-search states.
	 */
	private void drawSearchCount(Painter g) {
		switch (state) {
		case STATE_CONFIRM_DIALOG:
		case STATE_ACTION_DIALOG:
		case STATE_CARDS:
		case STATE_FUSION_RESULT:
		case STATE_SEARCH_DIALOG:
		case STATE_OPENING:
			BitmapUtil.drawImage(g, "font/zi_153.png", 148, 580, 36);
			numberFont.draw(g, 262, 580, searchCount + 1, 36);
			// The suffix image follows the number: for searchCount 9 the text "10" has two digits,
			// so the suffix starts at 258 + 2 * digit width.
			BitmapUtil.drawImage(g, "font/zi_154.png", 258
					+ Integer.toString(searchCount + 1).length()
					* numberFont.getDigitWidth(), 580, 36);
			BitmapUtil.drawImage(g, "gui/ui_54.png", 462, 580, 36);
			numberFont.draw(g, 508, 580, getSearchCost(), 36);
			break;
		}
	}

	/**
	 * In STATE_GRID only buttons 1 to 3 are drawn, with button 1 relabeled by "font/zi_57.png";
	 * button 0 is neither drawn nor added to the canvas there.
	 */
	private void drawCardSlots(Painter g) {
		switch (state) {
		case STATE_CARDS:
		case STATE_OPENING:
			BitmapUtil.drawButtons(g, cards, cardImages, normalPatch, heldPatch);
			break;
		case STATE_GRID:
			BitmapUtil.drawButton(g, cards[1], "font/zi_57.png", normalPatch,
					heldPatch);
			BitmapUtil.drawButtonAt(g, cards, cardImages, normalPatch, heldPatch, 2);
			BitmapUtil.drawButtonAt(g, cards, cardImages, normalPatch, heldPatch, 3);
			break;
		}
	}

	/**
	 * Loads resources, which pick CARDS or GRID as the first state; on the first visit ever it
	 * moves tutorial step 4 to 1, shows modal 7 and requests QUEST_PROMPT instead.
	 */
	public TreasureScreen(MainCanvas canvas, HashMap data) {
		this.canvas = canvas;
		loadResources();
		onEnter();
		if (SaveData.getTeachStep(4) == 0) {
			SaveData.setTeachStep(4, 1);
			canvas.modalLayer.show(7);
			// The first visit also shows the side-task hint, which accepts task 16.
			setPendingState(STATE_QUEST_PROMPT);
		}
	}

	/**
	 * Must run after loadResources creates dialog, since the yes, no and OK buttons take their
	 * bounds from it; each bottom button's listener gets its index and each grid listener its row
	 * and column.
	 */
	private void initCards() {
		cards = new Button[cardImages.length];
		for (int i = 0; i < cards.length; i++) {
			cards[i] = new Button(i * 300 + 50, 634, 288, 80, new ItemButtonListener(this, i));
		}
		yesButton = new Button(dialog.getOkBounds(), new StateActionListener(this));
		noButton = new Button(dialog.getCancelBounds(), new StateCancelListener(this));
		okButton = new Button(dialog.getOkBounds(), new StateContinueListener(this));
		gridButtons = new Button[2][5];
		for (int i = 0; i < gridButtons.length; i++) {
			for (int j = 0; j < gridButtons[i].length; j++) {
				gridButtons[i][j] = new Button(j * 130 + 55, i * 130 + 111,
						120, 120, new GridCellListener(this, i, j));
			}
		}
	}

	/**
	 * Same stat line as showItemInfo, built from selectedItem instead of a grid cell.
	 */
	private void buildSelectedInfo() {
		StringBuffer sb = new StringBuffer();
		if (selectedItem.getStrength() > 0) {
			sb.append("力量+" + selectedItem.getStrength() + " ");
		}
		if (selectedItem.getConstitution() > 0) {
			sb.append("根骨+" + selectedItem.getConstitution() + " ");
		}
		if (selectedItem.getAgility() > 0) {
			sb.append("机敏+" + selectedItem.getAgility() + " ");
		}
		if (selectedItem.getDaoXing() > 0) {
			sb.append("道行+" + selectedItem.getDaoXing() + " ");
		}
		if (selectedItem.getLeadership() > 0) {
			sb.append("统帅+" + selectedItem.getLeadership() + " ");
		}
		detailText = sb.toString();
		DebugLog.logMessage("sb=" + detailText);
	}

	/**
	 * Saved at once so the count survives leaving the screen.
	 */
	private void incSearchCount() {
		searchCount++;
		SaveData2.putInt("xunBaoCiShu", searchCount);
	}

	private void finishSearch() {
		saveToBag();
	}

	/**
	 * Day numbers come from 86,400,000 ms per day since the epoch, so they change at midnight UTC;
	 * when today's number differs from the stored one, both keys are rewritten and the count
	 * returns to 0.
	 */
	private void resetDailyCount() {
		if (searchDate != (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24))) {
			searchDate = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24));
			SaveData2.putInt("xunBaoDate", searchDate);
			SaveData2.putInt("xunBaoCiShu", 0);
			searchCount = 0;
		}
	}

	/**
	 * Adds 4 per tick, so one reveal takes 13 ticks (52 >= 50). Each completed cycle reveals one
	 * more cell, counts it as a search, plays the effect except after the tenth, and selects the
	 * revealed cell, so openedCount 6 selects row 1, column 0; the cycle after the tenth requests
	 * STATE_GRID.
	 */
	private void stepSpin() {
		progress += 4;
		if (progress >= 50) {
			progress = 0;
			if (openedCount < 10) {
				openedCount++;
				incSearchCount();
				if (openedCount < 10) {
					MainCanvas.getInstance().effectPlayer.play(6);
					effect.addScaledText(352, 468, (byte) 4,
							"skill/j8_1.role", 2.0f);
				}
				selectCell((openedCount - 1) / items[0].length,
						(openedCount - 1) % items[0].length);
			} else {
				setPendingState(STATE_GRID);
			}
		}
	}

	/**
	 * Drives STATE_SPIN by 2 per tick; progress reaches exactly 100 after 50 ticks, firing the
	 * reveal effect as drawSpin enters its fade-in phase, and at 120 it stops advancing and
	 * requests OPENING.
	 */
	private void stepOpening() {
		if (progress >= 1) {
			if (progress == 100) {
				MainCanvas.getInstance().effectPlayer.play(6);
				effect.addScaledText(352, 468, (byte) 4,
						"skill/j8_1.role", 2.0f);
			} else if (progress >= 120) {
				setPendingState(STATE_OPENING);
				return;
			}
		}

		progress += 2;
	}

	/**
	 * Price rises 2000 per search made today: 2000 for the first, 6000 when searchCount is 2.
	 */
	private int getSearchCost() {
		return 2000 * (searchCount + 1);
	}

	private int getLinkedSearchCost() {
		return 50000;
	}

	/**
	 * The result indexes Bag.list in startSearch, so its range must fit that list.
	 */
	private int randomItemIndex() {
		return BitmapUtil.random(0, SaveData.getTreasureCount());
	}

	private void updateDialogChoice() {
		if (yesButton.isPressed()) {
			dialogResult = 1;
		} else if (noButton.isPressed()) {
			dialogResult = 2;
		} else {
			dialogResult = 0;
		}
	}

	/**
	 * dialog is created before initCards needs its bounds; the saved date and count are read last,
	 * and resetDailyCount on the next update zeroes the count if the day has changed.
	 */
	public void loadResources() {
		normalPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		heldPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
		dialog = new DialogBox();
		coinIcon = new AnimatedSprite("gui/tongqian.role", 10);
		numberFont = NumberDisplay.create((byte) 8);
		infoPanel = InfoPanel.create((byte) 4);
		title = new SpriteSheet("title/biaoti_6.png");
		ImageCache.preload("font/zi_47.png");
		ImageCache.preload("font/zi_48.png");
		ImageCache.preload("font/zi_52.png");
		ImageCache.preload("gui/ui_28.png");
		ImageCache.preload("gui/ui_29.png");
		ImageCache.preload("gui/ui_55.png");
		ImageCache.preload("gui/ui_54.png");

		for (int i = 0; i < 3; i++) {
			ImageCache.preload("font/zi_" + (i + 53) + ".png");
		}

		initCards();
		effect = new TextEffectList();
		// A grid left unsettled by an earlier visit reopens in STATE_GRID.
		if (items == null) {
			setPendingState(STATE_CARDS);
		} else {
			setPendingState(STATE_GRID);
		}
		searchDate = SaveData2.getInt("xunBaoDate");
		searchCount = SaveData2.getInt("xunBaoCiShu");
	}

	/**
	 * Only records the request, so calls made from render or from listeners take effect at the
	 * start of the next update.
	 */
	public void setPendingState(byte state) {
		pendingState = state;
	}

	/**
	 * Key code 4 is Android's back key: browsing states leave the screen, prompts and the opening
	 * view return to CARDS, and other states such as the spins ignore it.
	 */
	public void onKeyPressed(int keyCode) {
		switch (keyCode) {
		case 4:
			switch (state) {
			case STATE_CARDS:
			case STATE_GRID:
				goBack();
				break;
			case STATE_SHOP_PROMPT:
			case STATE_SEARCH_DIALOG:
			case STATE_OPENING:
			case STATE_CONFIRM_DIALOG:
				setPendingState(STATE_CARDS);
				break;
			default:
			}
		}
	}

	/**
	 * Draw order matters: panels and the coin balance first, then the state's center view, then
	 * the search count, dialogs and finally text effects on top.
	 */
	public void render(Painter g) {
		title.draw(g);
		drawInfoPanel(g);
		drawCardSlots(g);
		coinIcon.drawAt(g, 856, 56);
		BitmapUtil.drawImage(g, "font/zi_56.png", 935, 64, 96);
		numberFont.draw(g, 956, 64, SaveData.getCoins(), 36);

		switch (state) {
		case STATE_SPIN:
			drawSpin(g);
			BitmapUtil.drawImage(g, "gui/ui_55.png", 350, 369, 96);
			break;
		case STATE_OPENING:
			BitmapUtil.drawImage(g, "gui/ui_28.png", 352, 468, 96);
			BitmapUtil.drawImage(g, "gui/ui_29.png", 352, 468, 96);
			BitmapUtil.drawImage(g, buffImage, 352, 468, 96);
			BitmapUtil.drawImage(g, "gui/ui_55.png", 350, 369, 96);
			break;
		case STATE_SPIN_ALL:
			drawGrid(g);
			break;
		case STATE_GRID:
			drawCards(g);
			break;
		default:
			BitmapUtil.drawImage(g, "gui/ui_28.png", 352, 468, 96);
			BitmapUtil.drawImage(g, "gui/ui_29.png", 352, 468, 96);
			BitmapUtil.drawImage(g, "gui/ui_55.png", 350, 369, 96);
			break;
		}

		drawSearchCount(g);

		switch (state) {
		case STATE_CONFIRM_DIALOG:
		case STATE_SEARCH_DIALOG:
		case STATE_ACTION_DIALOG:
		case STATE_FUSION_RESULT:
			if (dialog.isShowing()) {
				try {
					dialog.draw(g, dialogResult);
				} catch (Exception ex) {
				}
			}
			break;
		case STATE_QUEST_PROMPT:
			if (dialog.isShowing()) {
				dialog.draw(g, dialogResult);
				drawQuestHint(g);
			}
			break;
		case STATE_SHOP_PROMPT:
			giftPopup.draw(g);
			break;
		default:
			break;
		}

		effect.updateAndDraw(g);
	}

	/**
	 * Charges the fixed 50000 coins for ten reveals, or opens the shop prompt when coins fall
	 * short.
	 */
	protected void tryLinkedSearch() {
		if (SaveData.getCoins() >= getLinkedSearchCost()) {
			SaveData.addCoinsWithLog(-getLinkedSearchCost(), "连续寻宝");
			setPendingState(STATE_SPIN_ALL);
			MainCanvas.getInstance().effectPlayer.play(6);
			effect.addScaledText(352, 468, (byte) 4,
					"skill/j8_1.role", 2.0f);
		} else {
			setPendingState(STATE_SHOP_PROMPT);
		}
	}

	/**
	 * First undoes the current state's setup, mainly removing its buttons from the canvas, then
	 * assigns state and runs the new state's setup; each state that adds buttons on entry removes
	 * the same ones here on exit.
	 */
	public void changeState(byte state) {
		switch (this.state) {
		case STATE_CARDS:
			canvas.removeClips(cards);
			break;
		case STATE_OPENING:
			canvas.removeClips(cards);
			break;
		case STATE_SEARCH_DIALOG:
			canvas.removeClip(yesButton);
			canvas.removeClip(noButton);
			break;
		case STATE_ACTION_DIALOG:
			canvas.removeClip(yesButton);
			canvas.removeClip(noButton);
			break;
		case STATE_FUSION_RESULT:
			dialog.close();
			canvas.removeClip(okButton);
			break;
		case STATE_QUEST_PROMPT:
			canvas.removeClip(okButton);
			break;
		case STATE_SHOP_PROMPT:
			// giftPopup exists only while in SHOP_PROMPT, the only state where update calls it.
			giftPopup.release();
			giftPopup = null;
			break;
		case STATE_GRID:
			canvas.removeClip(cards[1]);
			canvas.removeClip(cards[2]);
			canvas.removeClip(cards[3]);
			canvas.removeClipGrid(gridButtons);
			selectionFrame.releaseBitmaps();
			selectionFrame = null;
			break;
		case STATE_CONFIRM_DIALOG:
			canvas.removeClip(yesButton);
			canvas.removeClip(noButton);
			break;
		}

		this.state = state;
		switch (state) {
		case STATE_CONFIRM_DIALOG:
			dialog.show("是否花费" + getLinkedSearchCost() + "金币进行连续寻宝?",
					(byte) 2, (byte) 3);
			canvas.addClip(yesButton);
			canvas.addClip(noButton);
			break;
		case STATE_CARDS:
			// Restores the slot 1 label each time the card view is entered.
			cardImages[1] = defaultCardImage;
			canvas.addClips(cards);
			break;
		case STATE_SPIN:
			// Loaded here so drawSpin's fade-in phase can draw it.
			buffImage = "buff/fa" + selectedItem.getId() + ".png";
			ImageCache.load(buffImage);
			progress = 0;
			break;
		case STATE_OPENING:
			progress = 0;
			canvas.addClips(cards);
			break;
		case STATE_SEARCH_DIALOG:
			dialog.show("是否花费" + getSearchCost() + "金币进行第" + (searchCount + 1)
					+ "次寻宝?", (byte) 2, (byte) 3);
			canvas.addClip(yesButton);
			canvas.addClip(noButton);
			break;
		case STATE_ACTION_DIALOG:
			dialog.show("[" + selectedItem.getName() + "]已存在,是否进行融合?",
					(byte) 2, (byte) 4);
			canvas.addClip(yesButton);
			canvas.addClip(noButton);
			break;
		case STATE_FUSION_RESULT:
			dialog.open();
			canvas.addClip(okButton);
			break;
		case STATE_QUEST_PROMPT:
			dialog.show("", (byte) 1, (byte) 6);
			canvas.addClip(okButton);
			Loader.acceptTask((byte) 16);
			break;
		case STATE_SHOP_PROMPT:
			giftPopup = new GiftPopup(5, new PurchaseConfirmListener(this));
			break;
		case STATE_SPIN_ALL:
			progress = 0;
			openedCount = 0;
			selectCell(-1, -1);
			// Ten items are drawn from Bag.list without replacement, since each pick is removed
			// from the list, so the list needs at least ten entries.
			items = new Slot[2][5];
			Bag.load();
			boolean hasItem = false;
			for (int i = 0; i < items.length; i++) {
				for (int j = 0; j < items[i].length; j++) {
					int index = BitmapUtil.random(0, Bag.list.size());
					items[i][j] = (Slot) Bag.list.elementAt(index);
					Bag.list.removeElementAt(index);

					// hasItem records whether any drawn id is below 12.
					if (!hasItem) {
						if (items[i][j].getId() < 12) {
							hasItem = true;
						}
					}
				}
			}
			// 保证格子里至少有一个编号小于12的物品
			if (!hasItem) {
				// The fallback replaces one random cell with an entry from the first 12 positions
				// of the list left after the removals.
				items[BitmapUtil.random(0, items.length)][BitmapUtil.random(0,
						items[0].length)] = (Slot) Bag.list
						.elementAt(BitmapUtil.random(0, 12));
			}

			for (int i = 0; i < items.length; i++) {
				for (int j = 0; j < items[i].length; j++) {
					// Preloads every cell image before Bag.release.
					ImageCache.load("buff/fa" + items[i][j].getId() + ".png");
				}
			}
			Bag.release();

			break;
		case STATE_GRID:
			canvas.addClip(cards[1]);
			canvas.addClip(cards[2]);
			canvas.addClip(cards[3]);
			canvas.addClipGrid(gridButtons);
			// The frame sprite lives only in STATE_GRID and is released on exit.
			selectionFrame = new AnimatedSprite("role/xuankuang.role", 1);
			break;
		default:
		}
	}

	/**
	 * Adds one tenth of each stat, rounded down, to the stored item at index id - 1, so strength
	 * 35 adds 3 and 9 adds nothing; it then shows the result and requests FUSION_RESULT, whose
	 * entry opens the dialog.
	 */
	protected void applyFusion() {
		SaveData.addTreasureData(selectedItem.getId() - 1, 1, selectedItem.getStrength() / 10);
		SaveData.addTreasureData(selectedItem.getId() - 1, 2, selectedItem.getConstitution() / 10);
		SaveData.addTreasureData(selectedItem.getId() - 1, 3, selectedItem.getAgility() / 10);
		SaveData.addTreasureData(selectedItem.getId() - 1, 4, selectedItem.getDaoXing() / 10);
		SaveData.addTreasureData(selectedItem.getId() - 1, 5, selectedItem.getLeadership() / 10);
		SaveData.saveToPrefs();

		StringBuffer sb = new StringBuffer();
		sb.append("[" + selectedItem.getName() + "]融合成功!\n");
		// Two stats go on each line: strength 20, constitution 15 and dao 30 give "力量+2根骨+1\n道行+3"
		// after the title line.
		int statCount = 0;
		if (selectedItem.getStrength() / 10 > 0) {
			sb.append("力量+" + selectedItem.getStrength() / 10);
			statCount = 1;
		}
		if (statCount % 2 == 0 && statCount != 0) {
			sb.append("\n");
		}
		if (selectedItem.getConstitution() / 10 > 0) {
			sb.append("根骨+" + selectedItem.getConstitution() / 10);
			statCount++;
		}
		if (selectedItem.getConstitution() / 10 > 0 && statCount % 2 == 0) {
			sb.append("\n");
		}
		if (selectedItem.getAgility() / 10 > 0) {
			sb.append("机敏+" + selectedItem.getAgility() / 10);
			statCount++;
		}
		if (selectedItem.getAgility() / 10 > 0 && statCount % 2 == 0) {
			sb.append("\n");
		}
		if (selectedItem.getDaoXing() / 10 > 0) {
			sb.append("道行+" + selectedItem.getDaoXing() / 10);
			statCount++;
		}
		if (selectedItem.getDaoXing() / 10 > 0 && statCount % 2 == 0) {
			sb.append("\n");
		}
		if (selectedItem.getLeadership() / 10 > 0) {
			sb.append("统帅+" + selectedItem.getLeadership() / 10);
			statCount++;
		}
		if (selectedItem.getLeadership() / 10 > 0 && statCount % 2 == 0) {
			sb.append("\n");
		}
		dialog.show(sb.toString(), (byte) 1, (byte) 5);

		setPendingState(STATE_FUSION_RESULT);
	}

	/**
	 * Field 0 of the treasure record marks ownership: a new item gets its full stats stored and
	 * leads to OPENING, while an owned one leads to ACTION_DIALOG, where merging is offered.
	 */
	protected void saveToBag() {
		if (SaveData.getTreasureData(selectedItem.getId() - 1, 0) == 0) {
			SaveData.setTreasureData(selectedItem.getId() - 1, 0, 1);
			SaveData.setTreasureData(selectedItem.getId() - 1, 1, selectedItem.getStrength());
			SaveData.setTreasureData(selectedItem.getId() - 1, 2, selectedItem.getConstitution());
			SaveData.setTreasureData(selectedItem.getId() - 1, 3, selectedItem.getAgility());
			SaveData.setTreasureData(selectedItem.getId() - 1, 4, selectedItem.getDaoXing());
			SaveData.setTreasureData(selectedItem.getId() - 1, 5, selectedItem.getLeadership());
			Logger.log("[" + selectedItem.getName() + "]已放入背包。");
			SaveData.saveToPrefs();

			setPendingState(STATE_OPENING);
		} else {
			setPendingState(STATE_ACTION_DIALOG);
		}
	}

	/**
	 * Stores each of the ten grid items like saveToBag but merges owned ones at once by adding a
	 * tenth of their stats. A duplicate inside the grid is stored in full the first time and
	 * merged the second, since its ownership flag is set earlier in the same loop. Clearing items
	 * makes the next visit start in CARDS.
	 */
	protected void settleItems() {
		changed = false;
		for (int i = 0; i < items.length; i++) {
			for (int j = 0; j < items[i].length; j++) {
				final Slot it = items[i][j];
				if (SaveData.getTreasureData(it.getId() - 1, 0) == 0) {
					SaveData.setTreasureData(it.getId() - 1, 0, 1);
					SaveData.setTreasureData(it.getId() - 1, 1, it.getStrength());
					SaveData.setTreasureData(it.getId() - 1, 2, it.getConstitution());
					SaveData.setTreasureData(it.getId() - 1, 3, it.getAgility());
					SaveData.setTreasureData(it.getId() - 1, 4, it.getDaoXing());
					SaveData.setTreasureData(it.getId() - 1, 5, it.getLeadership());
				} else {
					changed = true;
					SaveData.addTreasureData(it.getId() - 1, 1, it.getStrength() / 10);
					SaveData.addTreasureData(it.getId() - 1, 2, it.getConstitution() / 10);
					SaveData.addTreasureData(it.getId() - 1, 3, it.getAgility() / 10);
					SaveData.addTreasureData(it.getId() - 1, 4, it.getDaoXing() / 10);
					SaveData.addTreasureData(it.getId() - 1, 5, it.getLeadership() / 10);
				}
			}
		}
		items = null;
		SaveData.saveToPrefs();
	}

	/**
	 * Requests screen 3 with shopIndex "7".
	 */
	protected void openShop() {
		HashMap data = new HashMap();
		data.put("shopIndex", "7");
		canvas.setPendingScreen((byte) 3, data);
	}

	/**
	 * Charges getSearchCost, picks one random item while Bag is loaded, builds its stat line and
	 * completes task 16, then requests SPIN; searchCount rises only when drawSpin finishes, and
	 * the save runs in both outcomes.
	 */
	protected void startSearch() {
		if (SaveData.getCoins() >= getSearchCost()) {
			SaveData.addCoinsWithLog(-getSearchCost(), "寻宝");
			Bag.load();
			selectedItem = (Slot) Bag.list.elementAt(randomItemIndex());
			Bag.release();
			buildSelectedInfo();
			Loader.completeTask((byte) 16);
			setPendingState(STATE_SPIN);
		} else {
			setPendingState(STATE_SHOP_PROMPT);
		}
		SaveData.saveToPrefs();
	}

	public void onEnter() {
	}

	public void release() {
		// Leaving the state removes its buttons, which the next screen would otherwise receive.
		changeState((byte) 128);
		title.release();
		title = null;
	}

	/**
	 * Applies at most one pending transition per tick, before the daily reset and the state's tick
	 * work.
	 */
	public void update() {
		if (pendingState != state) {
			changeState(pendingState);
			pendingState = state;
		}

		resetDailyCount();
		switch (state) {
		case STATE_SPIN:
			stepOpening();
			break;
		case STATE_SPIN_ALL:
			stepSpin();
			break;
		case STATE_ACTION_DIALOG:
		case STATE_QUEST_PROMPT:
		case STATE_FUSION_RESULT:
		case STATE_SEARCH_DIALOG:
		case STATE_CONFIRM_DIALOG:
			updateDialogChoice();
			break;
		case STATE_SHOP_PROMPT:
			giftPopup.flushPendingClose();
			break;
		default:
			break;
		}
	}

	public void goBack() {
		canvas.setPendingScreen((byte) 7, new HashMap());
	}
}
