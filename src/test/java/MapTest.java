/*
 * Taps through shop, treasure search, bag, world map, stage preparation and hero pick, each opened
 * by setPendingScreen and driven with Play.step taps followed by two frames. start() makes a new
 * game past the guides with zero coins and no treasures, since SaveData is static and keeps the
 * last test's values. Screen states are read from private fields by reflection and polled frame by
 * frame. In the treasure data, column 0 nonzero means owned, columns 1 to 5 are its values, and
 * column 6 goes from 0 to 1 while it is equipped on general 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import iptv.player.SaveData;
import iptv.player.SaveData2;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Shop (3), treasure search (8) and bag (19), world map (13), stage preparation (11) and hero pick
 * (17) up to the battle load, tapped through the launcher at the screens' own button bounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {
	/**
	 * A new Play for each test; stop() ends its run.
	 */
	final Play play = new Play();

	@After
	public void stop() throws Exception {
		play.stop();
	}

	/** A new game with the guides already seen, on the welcome screen. */
	void start() {
		RuntimeEnvironment.getApplication().getSharedPreferences("mjxyrms", Context.MODE_PRIVATE).edit().clear().commit();
		play.start(null);
		play.waitForScreen(-4);
		// Step 0 at 4 and steps 4 and 5 at 1 mark the guides as seen.
		SaveData.setTeachStep(0, 4);
		SaveData.setTeachStep(4, 1);
		SaveData.setTeachStep(5, 1);
		// A new game in the same JVM keeps the last test's coins and treasures.
		SaveData.addCoinsWithLog(-SaveData.getCoins(), "test");
		// Zeroing every column of every treasure leaves none owned or equipped.
		for (int i = 0; i < SaveData.getTreasureCount(); i++) {
			for (int c = 0; c < SaveData.getTreasureDataLength(i); c++) {
				SaveData.setTreasureData(i, c, 0);
			}
		}
	}

	void open(int id, HashMap params) {
		play.canvas.setPendingScreen((byte) id, params);
		play.waitForScreen(id);
		play.waitFrames(3);
	}

	void tap(int x, int y) throws Exception {
		play.step("tap " + x + " " + y);
		// Two frames after each tap let the screen react before the next assertion.
		play.waitFrames(2);
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not its superclasses.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static int ownedTreasures() {
		int n = 0;
		for (int i = 0; i < SaveData.getTreasureCount(); i++) {
			n += SaveData.getTreasureData(i, 0) != 0 ? 1 : 0;
		}
		return n;
	}

	/** Waits until the treasure screen is in the given state. */
	void waitForTreasureState(int state) throws Exception {
		// The state field is a Byte; polls up to 300 frames, then asserts.
		for (int i = 0; i < 300 && ((Byte) field(play.canvas.treasureScreen, "state")) != state; i++) {
			play.waitFrames(1);
		}
		assertEquals(state, ((Byte) field(play.canvas.treasureScreen, "state")).intValue());
	}

	@Test
	public void shopPurchaseAnswersUnpaidAndBackLeavesNoShopButtonsInTheCity() throws Exception {
		start();
		open(7, new HashMap());
		// The city's clip count before the shop; after returning it must be the same, so no shop
		// button remains.
		int cityClips = play.canvas.clips.size();
		open(3, new HashMap());
		tap(526, 678); // right arrow: page 2, whose first slot is product 7 (10000 coins)
		assertEquals(1, ((Integer) field(play.canvas.shopView, "pageIndex")).intValue());
		tap(176, 241);
		Object dialog = field(play.canvas.shopView, "menuDialog");
		// Polls up to 100 frames for the failure text; the unpaid order leaves coins at 0.
		for (int i = 0; i < 100 && !String.valueOf(field(dialog, "text")).startsWith("订购失败"); i++) {
			play.waitFrames(1);
		}
		assertTrue(String.valueOf(field(dialog, "text")).startsWith("订购失败!"));
		assertEquals(0, SaveData.getCoins());
		tap(510, 510); // OK: back to the grid, still usable
		tap(290, 678); // left arrow
		assertEquals(0, ((Integer) field(play.canvas.shopView, "pageIndex")).intValue());
		tap(1032, 676); // back tab
		play.waitForScreen(7);
		assertEquals(cityClips, play.canvas.clips.size());
	}

	@Test
	public void singleAndTenSearchesSpendCoinsCountTheDayAndFillTheBag() throws Exception {
		start();
		// 100000 coins: a single search costs 2000 (to 98000) and ten cost 50000 (to 48000);
		// xunBaoCiShu goes from 1 to 11.
		SaveData.addCoinsWithLog(100000, "test");
		open(8, new HashMap());
		tap(494, 674); // single search
		tap(510, 510); // OK
		assertEquals(98000, SaveData.getCoins());
		for (int i = 0; i < 300 && ownedTreasures() == 0; i++) {
			play.waitFrames(1);
		}
		assertEquals(1, ownedTreasures());
		assertEquals(1, SaveData2.getInt("xunBaoCiShu"));
		// State 2 follows a single search result; state 9 follows the ten search, whose grid 494,
		// 674 collects.
		waitForTreasureState(2);
		tap(194, 674); // ten search
		tap(510, 510);
		assertEquals(48000, SaveData.getCoins());
		waitForTreasureState(9);
		assertEquals(11, SaveData2.getInt("xunBaoCiShu"));
		tap(494, 674); // collect the grid
		assertTrue(ownedTreasures() > 1);
		tap(510, 510); // the notice
		tap(794, 674); // bag
		play.waitForScreen(19);
	}

	@Test
	public void aDuplicateFindFusesATenthOfItsValuesIntoTheOwnedOne() throws Exception {
		start();
		SaveData.addCoinsWithLog(2000, "test");
		// Marks every treasure owned so any find is a duplicate; before holds each one's sum of
		// columns 1 to 5.
		for (int i = 0; i < SaveData.getTreasureCount(); i++) {
			SaveData.setTreasureData(i, 0, 1);
		}
		int[] before = new int[SaveData.getTreasureCount()];
		for (int i = 0; i < before.length; i++) {
			before[i] = SaveData.getTreasureData(i, 1) + SaveData.getTreasureData(i, 2) + SaveData.getTreasureData(i, 3) + SaveData.getTreasureData(i, 4) + SaveData.getTreasureData(i, 5);
		}
		open(8, new HashMap());
		tap(494, 674);
		tap(510, 510);
		waitForTreasureState(4); // "already owned, fuse?"
		tap(510, 510);
		// Reloading the save shows the fused values were stored, not only held in memory.
		SaveData.init(); // the fusion is kept when the game starts again
		int raised = 0;
		for (int i = 0; i < before.length; i++) {
			raised += SaveData.getTreasureData(i, 1) + SaveData.getTreasureData(i, 2) + SaveData.getTreasureData(i, 3) + SaveData.getTreasureData(i, 4) + SaveData.getTreasureData(i, 5) - before[i];
		}
		// One treasure was found and a tenth of its value of 30 is 3, so all sums together rise by
		// 3.
		assertEquals(3, raised); // every treasure has one value of 30
	}

	@Test
	public void tooFewCoinsOffersTheGiftAndItsPurchaseAnswersUnpaid() throws Exception {
		start();
		open(8, new HashMap());
		tap(494, 674);
		tap(510, 510);
		// With 0 coins the search goes to state 7 with a gift popup; buying it fails unpaid and
		// the state returns to 0.
		waitForTreasureState(7);
		assertNotNull(field(play.canvas.treasureScreen, "giftPopup"));
		tap(440, 680); // buy the gift
		for (int i = 0; i < 100 && ((Byte) field(play.canvas.treasureScreen, "state")) != 0; i++) {
			play.waitFrames(1);
		}
		assertEquals(0, ((Byte) field(play.canvas.treasureScreen, "state")).intValue());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订购失败!"));
		assertEquals(0, SaveData.getCoins());
	}

	@Test
	public void aTreasureIsEquippedOnAGeneralAndReturnedToTheBag() throws Exception {
		start();
		for (int c = 0; c <= 5; c++) {
			// Treasure 1 becomes owned with values of 30; equipping it on general 0 adds 30 to
			// strength and sets column 6 to 1.
			SaveData.setTreasureData(1, c, c == 0 ? 1 : 30);
		}
		int strength = SaveData.generals[0].getStrengthCombat();
		open(8, new HashMap());
		tap(794, 674);
		play.waitForScreen(19);
		tap(205, 165); // treasure 2
		tap(164, 675); // equip
		assertEquals(1, SaveData.generals[0].getEquippedA());
		assertEquals(1, SaveData.getTreasureData(1, 6));
		assertEquals(strength + 30, SaveData.generals[0].getStrengthCombat());
		// Treasure 0 is not owned, so equipping it leaves slot B at Integer.MIN_VALUE.
		tap(105, 165); // treasure 1 is not owned
		tap(164, 675);
		assertEquals(Integer.MIN_VALUE, SaveData.generals[0].getEquippedB());
		tap(205, 165);
		// Taking treasure 1 off sets slot A back to Integer.MIN_VALUE and column 6 to 0.
		tap(404, 675); // take it off
		assertEquals(Integer.MIN_VALUE, SaveData.generals[0].getEquippedA());
		assertEquals(0, SaveData.getTreasureData(1, 6));
		tap(1082, 675); // back to where it came from
		play.waitForScreen(8);
	}

	@Test
	public void aStageGoesThroughPreparationAndTheHeroPickIntoTheBattleLoad() throws Exception {
		start();
		open(13, new HashMap());
		tap(644, 377); // building 1
		tap(640, 309); // its first stage
		play.waitForScreen(11);
		tap(640, 540); // go
		play.waitForScreen(17);
		tap(701, 678); // to battle with the unhurt general
		boolean bar = false;
		// Polls up to 400 frames until screen 1 is current and no transition runs, recording
		// whether a loading screen ever appeared.
		for (int i = 0; i < 400 && (play.canvas.currentScreenId != 1 || play.canvas.transitioning); i++) {
			bar |= play.canvas.loadingScreen != null;
			play.waitFrames(1);
		}
		assertTrue(bar);
		play.waitForScreen(1);
		// The battle gets building 0, stage 0 and type 0 from the path taken.
		assertEquals(0, play.canvas.battleScreen.buildNo);
		assertEquals(0, play.canvas.battleScreen.stage);
		assertEquals(0, play.canvas.battleScreen.battleType);
	}

	@Test
	public void theTowerOpensByFlagOrStarsAndSendsABoss() throws Exception {
		start();
		open(13, new HashMap());
		assertFalse((Boolean) field(play.canvas.worldMapScreen, "towerUnlocked"));
		// After these stars and a trip through the city the tower reads unlocked; with them
		// removed, the openTongTianTa flag unlocks it instead.
		SaveData.setStars(5, 1, 1, 1);
		open(7, new HashMap());
		open(13, new HashMap());
		assertTrue((Boolean) field(play.canvas.worldMapScreen, "towerUnlocked"));
		SaveData.setStars(5, 1, 1, 0);
		SaveData2.setFlag("openTongTianTa", true);
		open(7, new HashMap());
		open(13, new HashMap());
		tap(83, 178);
		tap(510, 510); // challenge
		play.waitForScreen(11);
		HashMap params = (HashMap) field(play.canvas.preparationScreen, "params");
		// The tower's challenge opens preparation with build "12" and a wujinbossindex parameter.
		assertEquals("12", params.get("build"));
		assertNotNull(params.get("wujinbossindex"));
		tap(1082, 675); // back
		play.waitForScreen(13);
	}

	@Test
	public void anInjuredHeroIsRefusedAndItsHealAnswersUnpaid() throws Exception {
		start();
		HashMap stage = new HashMap();
		stage.put("stage", "0");
		stage.put("type", "0");
		stage.put("build", "0");
		open(11, stage);
		tap(640, 540);
		play.waitForScreen(17);
		// An end time 600000 ms ahead makes the general injured, so going to battle asks the heal
		// question, mode 1.
		SaveData.generals[0].setEndTime(System.currentTimeMillis() + 600000);
		tap(701, 678);
		Object hero = play.canvas.heroScreen;
		assertEquals(1, ((Byte) field(hero, "mode")).intValue()); // the heal question
		tap(510, 510);
		// The heal goes unpaid: mode 5 with the failure text and the end time still ahead.
		for (int i = 0; i < 100 && ((Byte) field(hero, "mode")) != 5; i++) {
			play.waitFrames(1);
		}
		assertTrue(String.valueOf(field(field(hero, "dialog"), "text")).startsWith("订购失败!"));
		assertTrue(SaveData.generals[0].getEndTime() > System.currentTimeMillis());
		TimeZone zone = TimeZone.getDefault();
		// With about ten minutes left the text is 09.5x or 10.00; a zone with a half-hour offset
		// would show in it if the time were formatted as a clock time; the default zone is
		// restored afterwards.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		assertTrue(SaveData.generals[0].getTimeText().matches("09.5\\d|10.00"));
		// An end time in the past shows 00.00.
		SaveData.generals[0].setEndTime(System.currentTimeMillis() - 1000);
		assertTrue(SaveData.generals[0].getTimeText().matches("00.00"));
		TimeZone.setDefault(zone);
		tap(510, 510);
		tap(1029, 678); // back to the preparation
		play.waitForScreen(11);
	}

	@Test
	public void inTheTutorialThePreparationPointsAtGo() throws Exception {
		start();
		// At teach step 1 the tip sits on the Go button at 640, 540 and goes away once it is
		// tapped.
		SaveData.setTeachStep(0, 1);
		HashMap stage = new HashMap();
		stage.put("stage", "0");
		stage.put("type", "1");
		stage.put("build", "0");
		open(11, stage);
		assertTrue(play.canvas.tipView.isActive());
		assertEquals(640, ((Integer) field(play.canvas.tipView, "x")).intValue());
		assertEquals(540, ((Integer) field(play.canvas.tipView, "y")).intValue());
		tap(640, 540);
		play.waitForScreen(17);
		assertFalse(play.canvas.tipView.isActive());
	}
}
