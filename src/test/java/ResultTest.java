import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.battle.BattleScreen;

import iptv.player.SaveData;
import iptv.player.SaveData2;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** After the fight (screen 1): the reward steps of a win, the offers after a loss, the tower. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultTest {
	/** A new game and a stage fought from its preparation, as the fight's tests set them up. */
	final BattleTest battles = new BattleTest();
	final Play play = battles.play;

	@After
	public void stop() throws Exception {
		play.stop();
	}

	/** Taps x y until the battle leaves state, at most a few times. */
	void tapOut(BattleScreen battle, int state, String xy) throws Exception {
		for (int i = 0; i < 10 && battle.currentState == state; i++) {
			play.step("tap " + xy);
			play.waitFrames(10);
		}
		assertTrue(battle.currentState != state);
	}

	@Test
	public void aWinGoesThroughEachRewardStepAndOpensTheNextStage() throws Exception {
		battles.newGame();
		SaveData2.setFlag("giveHeiXiongGuai", true);
		int coins = SaveData.getCoins();
		BattleScreen battle = battles.fight("0", "0", "1");
		battle.battlefield.capturedUnit.hp = 1;
		battles.waitForState(battle, 4);
		assertEquals(1, SaveData.getStars(0, 0, 1));
		assertTrue(SaveData.getCoins() > coins);
		assertTrue(SaveData.getStageOpen(1, 0) > 0);
		play.waitFrames(30);
		tapOut(battle, 4, "640 360"); // the banner
		assertEquals(9, battle.currentState); // the score sheet
		tapOut(battle, 9, "940 610");
		assertEquals(26, battle.currentState); // experience
		int level = SaveData.generals[0].getLevel();
		tapOut(battle, 26, "640 360");
		assertEquals(level + 1, SaveData.generals[0].getLevel()); // applied on closing
		play.waitFrames(5);
		if (!battle.droppedItems.isEmpty()) {
			assertEquals(11, battle.currentState); // the drops
			tapOut(battle, 11, "640 360");
		}
		assertEquals(15, battle.currentState); // 弓兵 unlocked
		assertEquals(3, battle.unlockedUnit);
		assertEquals(1, SaveData.getSoldierLevel(2));
		tapOut(battle, 15, "510 510");
		battles.waitForState(battle, 19); // the main-task city is taken
		assertEquals(1, SaveData.getMainTaskStep());
		play.step("tap 510 510");
		play.waitForScreen(13);
		assertTrue(battle.running);
	}

	@Test
	public void aLossOffersReviveAndGiftsUnpaidThenRetriesTheStage() throws Exception {
		battles.newGame();
		BattleScreen battle = battles.fight("1", "0", "0");
		battle.battlefield.playerSide.hp = 1;
		battles.waitForState(battle, 3);
		play.waitFrames(5);
		play.step("tap 499 538"); // revive: unpaid
		battles.waitForState(battle, 20);
		assertTrue(SaveData.generals[0].getEndTime() > System.currentTimeMillis()); // injured
		play.waitFrames(5);
		waitForMessage();
		play.step("tap 510 510"); // the revive's 订购失败!
		play.step("tap 440 600"); // buy the gift: unpaid
		waitForMessage();
		play.step("tap 510 510");
		assertEquals(20, battle.currentState);
		play.step("tap 860 600"); // no thanks
		battles.waitForState(battle, 7);
		play.waitFrames(5);
		play.step("tap 490 498"); // retry
		play.waitForScreen(11);
		HashMap params = (HashMap) BattleTest.field(play.canvas.preparationScreen, "params");
		assertEquals("1", params.get("build"));
		assertEquals("0", params.get("stage"));
		assertEquals(0, SaveData.getStars(1, 0, 0));
	}

	@Test
	public void aTowerWinUploadsItsScoreToTheBoardAndShowsTheLottery() throws Exception {
		battles.newGame();
		BattleScreen battle = battles.fight("12", "0", "0");
		battle.battlefield.capturedUnit.hp = 1;
		battles.waitForState(battle, 4);
		play.waitFrames(30);
		tapOut(battle, 4, "640 360");
		tapOut(battle, 9, "420 610"); // upload
		assertTrue(battle.uploadDone);
		assertEquals(26, battle.currentState);
		assertTrue(BattleTest.field(battle, "lottery") != null);
		assertTrue(SaveData.getPoints() > 0);
		Object lottery = BattleTest.field(battle, "lottery");
		play.waitFrames(5);
		play.step("tap 630 624"); // turn the cards
		waitForLottery(lottery, 5);
		play.step("tap 640 360"); // pick the middle one
		waitForLottery(lottery, 9);
		play.step("tap 630 624"); // pay to collect all: unpaid
		waitForMessage();
		play.step("tap 510 510");
		tapOut(battle, 26, "1083 624"); // close
		if (battle.currentState == 11) {
			tapOut(battle, 11, "640 360");
		}
		battles.waitForState(battle, 12); // the boss may be recruited
		play.waitFrames(5);
		play.step("tap 860 600"); // no
		play.waitForScreen(13);
	}

	@Test
	public void recruitingAGeneralAlreadyOwnedLeadsToFusion() throws Exception {
		battles.newGame();
		SaveData.addCoinsWithLog(100000, "test");
		BattleScreen battle = battles.fight("1", "0", "0");
		assertTrue(SaveData.addGeneral(battle.battlefield.capturedUnit.general));
		battle.battlefield.playerSide.maxHp = battle.battlefield.playerSide.hp = 100000;
		battle.battlefield.rightGate.hp = 1; // the first blow on the gate takes it
		battles.waitForState(battle, 4);
		play.waitFrames(30);
		tapOut(battle, 4, "640 360");
		tapOut(battle, 9, "940 610");
		tapOut(battle, 26, "640 360");
		if (battle.currentState == 11) {
			tapOut(battle, 11, "640 360");
		}
		battles.waitForState(battle, 12);
		int coins = SaveData.getCoins();
		play.waitFrames(5);
		play.step("tap 440 600"); // recruit
		battles.waitForState(battle, 17);
		play.waitFrames(5);
		play.step("tap 640 538");
		play.waitForScreen(14);
		assertEquals(coins, SaveData.getCoins()); // nothing paid for a general already owned
	}

	void waitForMessage() {
		for (int i = 0; i < 100 && !play.canvas.messageOverlay.isBusy(); i++) {
			play.waitFrames(1);
		}
		assertTrue(play.canvas.messageOverlay.isBusy());
	}

	void waitForLottery(Object lottery, int state) throws Exception {
		for (int i = 0; i < 300 && ((Byte) BattleTest.field(lottery, "currentState")) != state; i++) {
			play.waitFrames(1);
		}
		assertEquals(state, ((Byte) BattleTest.field(lottery, "currentState")).intValue());
	}
}
