/*
 * Computes and shows the end-of-battle score breakdown: remaining HP, a stats score, a stage bonus
 * and their total. The constructor reads the battle screen's player side and stage data, then init
 * loads images and registers buttons with the canvas, and release removes them again. Buttons
 * route taps to BattleResultListener, which can set dismissed and start a score upload.
 * checkPendingUpload is then polled to close the screen once the upload finishes or a network
 * error is flagged.
 */
package app.scene;

import android.graphics.NinePatch;

import app.graphics.Painter;
import game.battle.BattleScreen;
import iptv.draw.Button;
import iptv.widget.NumberDisplay;
import iptv.widget.SpriteSheet;
import iptv.util.BitmapUtil;
import iptv.util.Logger;
import iptv.main.MainCanvas;
import iptv.player.StageData;
import iptv.player.SaveData;
import iptv.player.Screen;

public class BattleResultScreen {

	private int hp;
	private int score;
	private int bonus;
	private int totalScore;
	boolean dismissed;
	private SpriteSheet titleImage;
	private NumberDisplay numberDisplay;
	private NinePatch panelPatch;
	private NinePatch panelPatchSmall;
	/**
	 * Each row is x, y, width, height; row i pairs with buttonImages[i] and listener index i.
	 */
	private int[][] buttonRects = { { 240, 570, 360, 80 }, { 840, 570, 200, 80 } };
	private Button[] buttons;
	private String[] buttonImages = { "font/zi_79.png", "font/zi_76.png" };
	private BattleScreen owner;

	public BattleResultScreen(BattleScreen ownerGameScreen) {
		this.owner = ownerGameScreen;
		setHp(this.owner.battlefield.playerSide.getRemainingHp());
		setScore(this.owner.battlefield.playerSide.stats.getScoreHp()
				+ this.owner.battlefield.playerSide.stats.getScoreAtk() + this.owner.battlefield.playerSide.stats.getScoreDef()
				+ this.owner.battlefield.playerSide.stats.getScoreSpeed()
				+ this.owner.battlefield.playerSide.stats.getScoreCombo());
		// For builds up to 11 the bonus is the stage count of every earlier build plus stage + 1 +
		// battleType, times 100. Example: earlier rows of length 3 and 4, stage 1 and battleType 0
		// give (7 + 1 + 1 + 0) * 100 = 900.
		if (ownerGameScreen.buildNo <= 11) {
			int index = 0;
			// StageData.stageCounts needs at least buildNo rows.
			for (int i = 0; i < ownerGameScreen.buildNo; i++) {
				index += StageData.stageCounts[i].length;
			}
			index = ownerGameScreen.stage + 1 + index + ownerGameScreen.battleType;
			this.setBonus(index * 100);
		} else {
			// Later builds get a bonus from the tower count: 2 towers give (2 + 3) * 1000 = 5000.
			this.setBonus((SaveData.getTowers() + 3) * 1000);
		}
		this.setTotalScore(this.getHp() + this.getScore() + this.getBonus());
		this.init();
	}

	// the scores are kept with a fixed offset added
	private void setHp(int hp) {
		// Example: setHp(300) stores 5854 and getHp() returns 300.
		this.hp = hp + 5554;
	}

	private void drawButtons(Painter painter) {
		if (!dismissed) {
			// Below build 12 only the button at index 1 is drawn, matching init, which registers
			// only buttons[1] as a clip for those builds.
			if (owner.buildNo < 12) {
				BitmapUtil.drawButtonAt(painter, buttons, buttonImages, panelPatch, panelPatchSmall, 1);
			} else {
				BitmapUtil.drawButtons(painter, buttons, buttonImages, panelPatch, panelPatchSmall);
			}
		}
		// Once dismissed, the buttons are no longer drawn while the upload runs.
	}

	private void setScore(int score) {
		this.score = score + 5554;
	}

	private void setBonus(int bonus) {
		this.bonus = bonus + 5554;
	}

	private void setTotalScore(int totalScore) {
		this.totalScore = totalScore + 5554;
	}

	private int getHp() {
		return hp - 5554;
	}

	private int getScore() {
		return score - 5554;
	}

	private int getBonus() {
		return bonus - 5554;
	}

	/**
	 * Package-visible so BattleResultListener can upload the total without the offset.
	 */
	final int getTotalScore() {
		return totalScore - 5554;
	}

	protected void close() {
		owner.requestState((byte) 26);
	}

	public void update(int frames) {
	}

	public void draw(Painter painter) {
		titleImage.draw(painter);
		BitmapUtil.drawText(painter, "武将剩余血量:", 580, 220, 24, 40, -1);
		numberDisplay.draw(painter, 600, 218, this.getHp());
		BitmapUtil.drawText(painter, "武将战斗力评分:", 580, 300, 24, 40, -1);
		numberDisplay.draw(painter, 600, 298, this.getScore());
		BitmapUtil.drawText(painter, "关卡奖励分:", 580, 380, 24, 40, -1);
		numberDisplay.draw(painter, 600, 378, this.getBonus());
		BitmapUtil.drawText(painter, "总得分:", 580, 470, 24, 40, -1);
		numberDisplay.draw(painter, 600, 468, this.getTotalScore());
		this.drawButtons(painter);
	}

	public void init() {
		this.titleImage = new SpriteSheet("title/biaoti_19.png");
		this.titleImage.setSize(1040, 582);
		numberDisplay = NumberDisplay.create();
		this.panelPatch = BitmapUtil.loadNinePatch("gui/an_" + 1 + "." + 9 + ".png");
		this.panelPatchSmall = BitmapUtil.loadNinePatch("gui/an_" + 0 + "." + 9 + ".png");
		this.buttons = new Button[buttonImages.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(buttonRects[i][0], buttonRects[i][1], buttonRects[i][2],
					buttonRects[i][3], new BattleResultListener(this, i));
		}
		// Starts undismissed so BattleResultListener acts on taps.
		this.dismissed = false;
		if (owner.buildNo < 12) {
			owner.canvas.addClip(buttons[1]);
		} else {
			owner.canvas.addClips(buttons);
		}
	}

	public void release() {
		if (titleImage != null) {
			titleImage.release();
			titleImage = null;
		}
		if (numberDisplay != null) {
			numberDisplay.release();
			numberDisplay = null;
		}
		// After release the owner is null, so draw, close and checkPendingUpload must not be
		// called again.
		owner.canvas.removeClips(buttons);
		panelPatchSmall = null;
		panelPatch = null;
		buttonImages = null;
		buttons = null;
		buttonRects = null;
		owner = null;
	}

	/**
	 * Polled while dismissed. Either the battle screen's uploadDone flag or a network error
	 * closes the screen, and clearing dismissed stops a repeat close on the next poll.
	 */
	public void checkPendingUpload() {
		if (dismissed) {
			if (MainCanvas.getInstance().battleScreen.uploadDone) {
				this.close();
				dismissed = false;
			}
			if (Screen.networkError) {
				this.close();
				dismissed = false;
				Logger.log("网络异常,上传失败!");
				Screen.networkError = false;
			}
		}
	}
}
