import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.city.CityScene;
import game.city.TavernScreen;
import iptv.player.Bag;
import iptv.player.PlayerStats;
import iptv.player.SaveData;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Barracks (9), troop skills (21), general camp (10), fusion (14), tavern (12) and the menu
 * screens, driven by taps and keys through MainMIDlet as the player drives them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CampTest {
	/** Two drags scroll the city to its right end, where the barracks and the camp stand. */
	static final String RIGHT_END = "drag 1100 400 100 400; drag 1100 400 100 400; ";
	final Play play = new Play();

	@After
	public void stop() throws Exception {
		play.stop();
	}

	void steps(String all) throws Exception {
		for (String step : all.split(";")) {
			play.step(step);
		}
	}

	/** A returning player, past the tutorial, in the city with a new game's save, scrolled to the left end. */
	void city(String sim) {
		city(sim, 4);
	}

	void city(String sim, int teachStep) {
		RuntimeEnvironment.getApplication().getSharedPreferences("mjxyrms", Context.MODE_PRIVATE).edit().clear().commit();
		CityScene.scrollOffset = 0;
		play.start(sim);
		play.waitForScreen(-4);
		// A new game keeps what earlier tests left in SaveData's statics; reset what these use.
		SaveData.addCoinsWithLog(-SaveData.getCoins(), "test");
		SaveData.addItemCount(3, -SaveData.getItemCount(3));
		SaveData.addItemCount(4, -SaveData.getItemCount(4));
		SaveData.setStars(0, 0, 0, 0);
		SaveData.setExchangeState(0, 0, 0);
		SaveData.setTeachStep(0, teachStep);
		play.canvas.setPendingScreen((byte) 7, new HashMap());
		play.waitForScreen(7);
		play.waitFrames(10);
	}

	static PlayerStats recruit(int template, int rarity) {
		Bag.load();
		PlayerStats hero = (PlayerStats) Bag.heroes.elementAt(template);
		Bag.release();
		hero.setRarity(rarity);
		SaveData.placeGeneral(hero);
		return hero;
	}

	@Test
	public void barracksOpensTroopSkillsWhereStarsLearnASkillAndTooFewAreRefused() throws Exception {
		city(null);
		SaveData.setStars(0, 0, 0, 2);
		steps(RIGHT_END + "tap 800 290");
		play.waitForScreen(9);
		steps("wait 5; tap 810 676");
		play.waitForScreen(21);
		// Troop 0's first skill takes the two stars; troop 1's first skill then finds none left.
		steps("wait 5; tap 140 551; wait 3; tap 298 551; wait 3");
		assertEquals(2, SaveData.getExchangeState(0, 0));
		assertEquals(0, SaveData.getExchangeState(1, 0));
		steps("tap 1056 673");
		play.waitForScreen(9);
		SaveData.setExchangeState(0, 0, 0);
		SaveData.init();
		assertEquals(2, SaveData.getExchangeState(0, 0));
		// Back in the city, taps where the barracks' and troop skills' buttons were open nothing.
		steps("wait 5; tap 1030 676");
		play.waitForScreen(7);
		steps("wait 5; tap 810 700; wait 10; tap 1195 705; wait 10");
		assertEquals(7, play.canvas.currentScreenId);
	}

	@Test
	public void unpaidCoinsAndTroopActivationChangeNothing() throws Exception {
		city(null);
		steps(RIGHT_END + "tap 800 290");
		play.waitForScreen(9);
		// Training infantry costs 2000 coins; with none the gift popup comes, its back button asks
		// to buy 10000 coins, and the carrier answers unpaid.
		steps("wait 5; tap 166 330; wait 3; tap 510 510; wait 5; tap 860 680; wait 5; tap 510 510; wait 20");
		assertEquals("订购失败!计费服务不可用", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SaveData.getCoins());
		assertEquals(1, SaveData.getSoldierLevel(0));
		steps("tap 810 676");
		play.waitForScreen(21);
		ShadowToast.reset();
		// No stars: the skill is refused and the paid activation of the whole troop is offered.
		steps("wait 5; tap 140 551; wait 3; tap 1056 577; wait 20");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订购失败!"));
		assertEquals(0, SaveData.getInvalidData(0, 0));
		assertEquals(0, SaveData.getExchangeState(0, 0));
	}

	@Test
	public void campFeedsAPeachToTheSelectedGeneral() throws Exception {
		city(null);
		PlayerStats hero = recruit(3, 0);
		SaveData.addItemCount(3, 2);
		int strength = hero.getStrengthCombat(), wisdom = hero.getWisdomCombat();
		steps(RIGHT_END + "tap 317 155");
		play.waitForScreen(10);
		steps("wait 5; tap 763 170; wait 2; tap 164 675; wait 3");
		assertEquals(1, SaveData.getItemCount(3));
		assertEquals(strength + 1, hero.getStrengthCombat());
		assertEquals(wisdom + 1, hero.getWisdomCombat());
		SaveData.init();
		assertEquals(1, SaveData.getItemCount(3));
		assertEquals(strength + 1, SaveData.generals[1].getStrengthCombat());
		// The treasure bag opened from the camp goes back to the camp.
		steps("tap 644 675");
		play.waitForScreen(19);
		steps("wait 5; key 4");
		play.waitForScreen(10);
	}

	@Test
	public void twoGeneralsFuseAndTheTargetRisesInQuality() throws Exception {
		city(null);
		PlayerStats target = recruit(4, 0);
		recruit(5, 1);
		steps(RIGHT_END + "tap 317 155");
		play.waitForScreen(10);
		steps("wait 5; tap 763 170; wait 2; tap 404 675");
		play.waitForScreen(14);
		// Pick the third general, fuse, confirm, close the result.
		steps("wait 5; tap 896 170; wait 2; tap 297 679; wait 5; tap 510 510; wait 5; tap 510 510; wait 5");
		assertEquals(2, SaveData.countGenerals());
		assertEquals(1, target.getRarity());
		SaveData.init();
		assertEquals(2, SaveData.countGenerals());
		assertEquals(1, SaveData.generals[1].getRarity());
		steps("tap 1103 679");
		play.waitForScreen(10);
		steps("wait 5; tap 1082 675");
		play.waitForScreen(7);
		steps("wait 5; tap 1195 705; wait 10");
		assertEquals(7, play.canvas.currentScreenId);
	}

	@Test
	public void tavernRecruitsWithMonkeyWineAndRefusesWithout() throws Exception {
		city(null);
		SaveData.addItemCount(4, 1);
		steps("tap 255 416");
		play.waitForScreen(12);
		steps("wait 5; tap 290 675; wait 3");
		assertEquals(0, SaveData.getItemCount(4));
		// The pick is random: a new general joins, or the one owned takes the merge.
		Field recruited = TavernScreen.class.getDeclaredField("recruited");
		recruited.setAccessible(true);
		PlayerStats hero = (PlayerStats) recruited.get(play.canvas.tavernScreen);
		SaveData.init();
		assertTrue(SaveData.indexOfGeneral(hero) != -1);
		int owned = SaveData.countGenerals();
		// The merge's notice takes the next tap.
		if (play.canvas.messageOverlay.isBusy()) {
			steps("tap 640 360; wait 3");
		}
		steps("tap 290 675; wait 3");
		assertEquals("道具数量不足，可在商人处购买", ShadowToast.getTextOfLatestToast());
		assertEquals(owned, SaveData.countGenerals());
	}

	@Test
	public void theTutorialLeadsToTheTavernWhereItsWineAlwaysBringsANewGeneral() throws Exception {
		city(null, 2);
		// Step 2 gives one monkey wine; after the message the guide points at the tavern.
		steps("wait 5; tap 510 510; wait 5; tap 255 342");
		play.waitForScreen(12);
		assertEquals(3, SaveData.getTeachStep(0));
		steps("wait 5; tap 290 675; wait 3");
		assertEquals(0, SaveData.getItemCount(4));
		assertEquals(2, SaveData.countGenerals());
	}

	@Test
	public void aDuplicateRecruitMergesAndShowsTheNoticeWhileAFullCampTakesNoNewcomer() throws Exception {
		city(null);
		for (int template = 1; template < 20; template++) {
			recruit(template, 0);
		}
		SaveData.addItemCount(4, 1);
		steps("tap 255 416");
		play.waitForScreen(12);
		// A newcomer is refused and keeps the wine; a general already owned takes it and merges.
		for (int i = 0; i < 40 && SaveData.getItemCount(4) > 0; i++) {
			steps("tap 290 675; wait 1");
		}
		assertEquals(0, SaveData.getItemCount(4));
		assertEquals(20, SaveData.countGenerals());
		assertTrue(play.canvas.messageOverlay.isBusy());
	}

	@Test
	public void moreGamesOnATelecomSimReachesTheMainMenu() throws Exception {
		city("46003");
		steps("tap 47 47; wait 30; tap 499 63");
		play.waitForScreen(0);
		// Down and select opens the recharge page (6); back returns; up and select starts the game.
		steps("wait 15; key 20; wait 2; key 23");
		play.waitForScreen(6);
		steps("wait 5; key 4");
		play.waitForScreen(0);
		steps("wait 15; key 19; wait 2; key 23");
		play.waitForScreen(7);
	}
}
