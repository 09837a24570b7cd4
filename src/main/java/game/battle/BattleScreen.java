package game.battle;

import app.city.GiftPopup;
import app.city.ShopView;
import app.graphics.Painter;
import app.scene.AnimatedBackground;
import app.scene.BattleHud;
import app.scene.BattleResultScreen;
import app.scene.BattleDropsScreen;
import app.scene.DuplicateHeroDialog;
import app.scene.EnemyUnlockPanel;
import app.scene.FadeBitmap;
import app.scene.GiftPage;
import app.scene.LotteryScreen;
import app.scene.MessageOverlay;
import app.scene.PromotionPage;
import app.scene.RecruitDialog;
import app.scene.ReviveDialog;
import app.scene.ScreenController;
import app.scene.UnitUpgradeScreen;
import app.scene.ZoomPopupNotify;
import app.skill.SkillPlayer;

import com.valnetec.ScoreBoard;

import iptv.draw.EffectManager;
import iptv.draw.TextEffectList;
import iptv.draw.ToggleListener;
import iptv.main.MainCanvas;
import iptv.main.MainMIDlet;
import iptv.player.PlayerStats;
import iptv.player.SaveData;
import iptv.util.BitmapUtil;

import java.util.HashMap;
import java.util.Vector;

import mm.redeem.PurchaseListener;

/**
 * Screen 1, a battle. States: 0 intro, 2 fight, 18 skill lesson, 3 revive offer, 20 sale of
 * hudPanel.pendingItem, 7 defeat advice; after a win 4 banner, 9 score sheet, 26 experience or
 * lottery, 11 drops, 15 unit unlock, 12 recruit, 17 duplicate general, 19 city taken. A state is
 * only requested; runFrame leaves the old one and enters the new one.
 */
public class BattleScreen {
	/**
	 * Camera x in world pixels, subtracted from world x when drawing.
	 */
	public static int scrollPos;
	public MainCanvas canvas;
	public Battlefield battlefield;
	public BattleHud hudPanel;
	/**
	 * One-shot skill sprites in screen coordinates.
	 */
	public TextEffectList effects = new TextEffectList();
	/**
	 * Damage, heal and dodge numbers.
	 */
	public EffectManager numbers = new EffectManager();
	public int buildNo;
	public int stage;
	public int battleType;
	public byte currentState = -1;
	private byte nextState = 0;
	/**
	 * Roster index of the general already owned when the captured one is a duplicate.
	 */
	public int duplicateIndex;
	public boolean uploadDone;
	/**
	 * Soldier unit (3 to 5) unlocked by this win, 0 for none.
	 */
	public int unlockedUnit;
	/**
	 * Set just before the battle is left for good.
	 */
	public boolean running;
	/**
	 * Item ids (Byte, 0 to 5) dropped by this win.
	 */
	public Vector droppedItems = new Vector();
	/**
	 * Experience gained by the hero [0] and soldier units [1..5], and the level each reaches.
	 */
	public int[] gainedExp = new int[6];
	public int[] upgradeLevels = new int[6];
	private int heroIndex;
	private boolean taught;
	private FadeBitmap intro;
	private AnimatedBackground danger;
	private ReviveDialog revive;
	private GiftPage giftPage;
	private GiftPopup giftPopup;
	private PromotionPage promotion;
	private ZoomPopupNotify banner;
	private BattleResultScreen result;
	private UnitUpgradeScreen upgrade;
	private LotteryScreen lottery;
	private BattleDropsScreen drops;
	private EnemyUnlockPanel unlock;
	private RecruitDialog recruit;
	private DuplicateHeroDialog duplicate;

	public BattleScreen(MainCanvas canvas, HashMap params) {
		this.canvas = canvas;
		stage = Integer.parseInt((String) params.get("stage"));
		battleType = Integer.parseInt((String) params.get("type"));
		buildNo = Integer.parseInt((String) params.get("build"));
		heroIndex = Integer.parseInt((String) params.get("heroIndex"));
		// the tower's boss is a slot number, the stages have a general of their own
		int enemy = 5 + (buildNo * 3 + stage) % 22;
		if (params.get("wujinbossindex") != null) {
			enemy = Integer.parseInt((String) params.get("wujinbossindex")) - 1;
		}
		SkillPlayer.active = false;
		scrollPos = 0;
		battlefield = new Battlefield(this, heroIndex, enemy);
		hudPanel = new BattleHud(canvas);
		intro = new FadeBitmap();
		danger = new AnimatedBackground();
	}

	public void requestState(byte state) {
		nextState = state;
	}

	private void leaveState(byte state) {
		switch (state) {
		case 2:
		case 18:
			hudPanel.hide();
			break;
		case 3:
			revive.release();
			revive = null;
			break;
		case 20:
			if (giftPage != null) {
				giftPage.release();
				giftPage = null;
			}
			if (giftPopup != null) {
				giftPopup.release();
				giftPopup = null;
			}
			break;
		case 7:
			promotion.release();
			promotion = null;
			break;
		case 4:
			banner.release();
			banner = null;
			break;
		case 9:
			result.release();
			result = null;
			break;
		case 26:
			applyExperience();
			if (upgrade != null) {
				upgrade.dispose();
				upgrade = null;
			}
			if (lottery != null) {
				lottery.dispose();
				lottery = null;
			}
			break;
		case 11:
			if (drops != null) {
				drops.dispose();
				drops = null;
			}
			break;
		case 15:
			if (unlock != null) {
				unlock.release();
				unlock = null;
			}
			break;
		case 12:
			recruit.dispose();
			recruit = null;
			break;
		case 17:
			duplicate.release();
			duplicate = null;
			break;
		}
	}

	private void enterState(byte state) {
		switch (state) {
		case 2:
		case 18:
			hudPanel.show();
			break;
		case 3:
			revive = new ReviveDialog(this);
			break;
		case 20:
			sell(hudPanel.pendingItem);
			break;
		case 7:
			promotion = new PromotionPage(this);
			break;
		case 4:
			win();
			banner = new ZoomPopupNotify(this);
			break;
		case 9:
			result = new BattleResultScreen(this);
			break;
		case 26:
			if (buildNo <= 11) {
				upgrade = new UnitUpgradeScreen(this);
			} else {
				lottery = new LotteryScreen(this);
			}
			break;
		case 11:
			// an empty step is passed over
			if (droppedItems.isEmpty()) {
				requestState((byte) 15);
			} else {
				drops = new BattleDropsScreen(this);
			}
			break;
		case 15:
			if (unlockedUnit >= 3 && unlockedUnit <= 5) {
				unlock = new EnemyUnlockPanel(this);
			} else {
				requestState((byte) 12);
			}
			break;
		case 12:
			recruit = new RecruitDialog(this);
			break;
		case 17:
			duplicate = new DuplicateHeroDialog(this);
			break;
		case 19:
			MessageOverlay.showTextThen("成功攻占城池!", new Runnable() {
				public void run() {
					leave((byte) 13);
				}
			});
			break;
		}
	}

	private void leave(byte screen) {
		running = true;
		canvas.setPendingScreen(screen, new HashMap());
	}

	/**
	 * State 20: product 9 opens the gift page, 16 the super gift pack, and items 1 and 2 a
	 * confirm dialog that returns to the fight either way.
	 */
	private void sell(final int product) {
		switch (product) {
		case 9:
			// the hero is out of this fight: he rests for a while before the next one
			SaveData.generals[heroIndex].setEndTime(System.currentTimeMillis() + 10 * 60 * 1000);
			SaveData.saveToPrefs();
			giftPage = new GiftPage(this);
			break;
		case 16:
			giftPopup = new GiftPopup(5, new ToggleListener() {
				public void onToggle(boolean enabled) {
					requestState((byte) 7);
				}
			});
			break;
		default:
			// the fight waits until the purchase has been answered
			final Runnable back = new Runnable() {
				public void run() {
					requestState((byte) 2);
				}
			};
			ScreenController.showConfirm("是否花费" + ShopView.itemCounts[product] + "元购买[" + ShopView.itemNames[product] + "]?", new Runnable() {
				public void run() {
					MainMIDlet.getInstance().pay(product, new PurchaseListener() {
						public void onSuccess(String code) {
							SaveData.addItemCount(product, ShopView.rewards[product].get());
							SaveData.saveToPrefs();
							requestState((byte) 2);
						}

						public void onFailure(String code) {
							MessageOverlay.showTextThen("订购失败!", back);
						}
					});
				}
			}, back);
			break;
		}
	}

	/**
	 * Buys the quick revive (product 0); a failed payment counts as declining it.
	 */
	public void submitScore() {
		MainMIDlet.getInstance().pay(0, new PurchaseListener() {
			public void onSuccess(String code) {
				battlefield.revivePlayer();
				requestState((byte) 2);
			}

			public void onFailure(String code) {
				hudPanel.pendingItem = 9;
				requestState((byte) 20);
				MessageOverlay.showText("订购失败!");
			}
		});
	}

	/**
	 * Sends the tower score to the score board; the best one is also the player's own record.
	 */
	public void uploadScore(int score) {
		if (score > SaveData.getPoints()) {
			SaveData.addPoints(score - SaveData.getPoints());
			SaveData.saveToPrefs();
		}
		ScoreBoard.upload(score);
		uploadDone = true;
	}

	/**
	 * Level reached from level with exp points, where level L needs L * L * 100 + L * 100 (the
	 * rule of both PlayerStats and SaveData).
	 */
	private static int levelAfter(int level, int exp) {
		while (level > 0 && exp >= level * level * 100 + level * 100) {
			exp -= level * level * 100 + level * 100;
			level++;
		}
		return level;
	}

	/**
	 * The win's bookkeeping: stage progress, coins, unlocked unit, drops and experience.
	 */
	private void win() {
		int worth = 1 + battlefield.difficulty;
		SaveData.advanceStage((byte) buildNo, (byte) stage, (byte) battleType);
		if (buildNo <= 11) {
			SaveData.setStars(buildNo, stage, battleType, 1);
		}
		SaveData.addCoinsWithLog(200 * worth, "战斗胜利获得金币");
		// the general battles of builds 0, 2 and 4 unlock 弓兵, 术士 and 巨猿
		if (battleType == 1 && buildNo <= 4 && buildNo % 2 == 0 && SaveData.getSoldierLevel(2 + buildNo / 2) == 0) {
			unlockedUnit = 3 + buildNo / 2;
			SaveData.setSoldierLevel(unlockedUnit - 1, 1);
		}
		for (int i = 0; i < 2; i++) {
			if (BitmapUtil.random(0, 100) < 40) {
				byte item = (byte) BitmapUtil.random(0, 6);
				droppedItems.addElement(Byte.valueOf(item));
				SaveData.addItemCount(item, 1);
			}
		}
		PlayerStats hero = battlefield.playerSide.hero;
		gainedExp[0] = 100 * worth;
		upgradeLevels[0] = levelAfter(hero.getLevel(), hero.getExpPoints() + gainedExp[0]);
		for (int i = 1; i < 6; i++) {
			if (SaveData.getSoldierLevel(i - 1) > 0) {
				gainedExp[i] = 50 * worth;
				upgradeLevels[i] = levelAfter(SaveData.getSoldierLevel(i - 1), SaveData.getSoldierExp(i - 1) + gainedExp[i]);
			}
		}
		SaveData.saveToPrefs();
	}

	private void applyExperience() {
		battlefield.playerSide.hero.gainExperience(gainedExp[0]);
		for (int i = 1; i < 6; i++) {
			if (gainedExp[i] > 0) {
				SaveData.upgradeSoldier((byte) i, gainedExp[i]);
			}
		}
		SaveData.saveToPrefs();
	}

	/**
	 * Back asks whether to leave the fight; left holds the hero back for a moment.
	 */
	public void handleKey(int key) {
		if (currentState != 2) {
			return;
		}
		switch (key) {
		case 4:
			ScreenController.showConfirm("是否退出战斗?", new Runnable() {
				public void run() {
					leave((byte) 7);
				}
			}, null);
			break;
		case 21:
			battlefield.playerSide.holdFrames = 40;
			break;
		case 22:
			battlefield.playerSide.holdFrames = 0;
			break;
		}
	}

	public void runFrame() {
		if (nextState != currentState) {
			byte state = nextState;
			leaveState(currentState);
			currentState = state;
			enterState(state);
		}
		switch (currentState) {
		case 0:
			if (intro.isFinished()) {
				requestState((byte) 2);
			}
			break;
		case 2:
			// the fight waits while a message or a question is shown
			if (canvas.screenController.isReady() || canvas.messageOverlay.isBusy()) {
				break;
			}
			battlefield.update();
			if (battlefield.playerSide.isDead()) {
				requestState((byte) 3);
			} else if (battlefield.leftGate.isDead()) {
				hudPanel.pendingItem = 9;
				requestState((byte) 20);
			} else if (battlefield.rightGate.isDead() || ((battleType == 1 || buildNo > 11) && battlefield.capturedUnit.isDead())) {
				requestState((byte) 4);
			} else if (!taught && SaveData.getTeachStep(0) == 2 && battlefield.secondSkill.isReady()) {
				// the first battle shows the paid skill once, for free
				taught = true;
				requestState((byte) 18);
			}
			break;
		case 3:
			revive.update();
			break;
		case 20:
			if (giftPopup != null) {
				giftPopup.flushPendingClose();
			}
			break;
		case 9:
			result.checkPendingUpload();
			break;
		case 26:
			if (lottery != null) {
				lottery.update();
			}
			break;
		case 15:
			if (unlock != null) {
				unlock.update();
			}
			break;
		case 12:
			// a general battle's dialog has settled in its constructor and has no panel
			if (battleType != 1) {
				recruit.update();
			}
			break;
		}
	}

	public void paintState(Painter painter) {
		battlefield.draw(painter);
		numbers.drawEffects(painter);
		effects.updateAndDraw(painter);
		if (currentState == 2 || currentState == 18 || (currentState == 20 && hudPanel.pendingItem < 3)) {
			if (battlefield.playerSide.hp < battlefield.playerSide.maxHp * 3 / 10) {
				danger.draw(painter);
			}
			hudPanel.draw(painter);
			if (currentState == 18) {
				BitmapUtil.drawText(painter, "点击使用[" + ShopView.itemNames[2] + "]", 1240, 540, 24, 32, 0xffffff00);
			}
			battlefield.drawSkills(painter);
			return;
		}
		if (intro != null && currentState <= 0) {
			intro.draw(painter);
			return;
		}
		// the dialogs go over a darkened field
		BitmapUtil.fillWithAlpha(painter, 0, 150);
		if (revive != null) {
			revive.draw(painter);
		}
		if (giftPage != null) {
			giftPage.drawPopup(painter);
		}
		if (giftPopup != null) {
			giftPopup.draw(painter);
		}
		if (promotion != null) {
			promotion.draw(painter);
		}
		if (banner != null) {
			banner.draw(painter);
		}
		if (result != null) {
			result.draw(painter);
		}
		if (upgrade != null) {
			upgrade.draw(painter);
		}
		if (lottery != null) {
			lottery.draw(painter);
		}
		if (drops != null) {
			drops.draw(painter);
		}
		if (unlock != null) {
			unlock.draw(painter);
		}
		if (recruit != null) {
			recruit.draw(painter);
		}
		if (duplicate != null) {
			duplicate.draw(painter);
		}
	}

	/**
	 * Leaving screen 1: every open dialog, the HUD and the battlefield are released.
	 */
	public void resetState() {
		leaveState(currentState);
		currentState = -1;
		hudPanel.release();
		battlefield.release();
		SkillPlayer.active = false;
		scrollPos = 0;
	}
}
