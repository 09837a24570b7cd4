/*
 * Drives the city hub end to end: each test clears the stored save, starts the game through the
 * Play helper, sets teach step 0 and switches to screen 7, the city. It then acts only through
 * Play.step command strings such as "tap x y", "drag", "key 4", "type" and "press ok". tapBuilding
 * turns a building index into a screen tap by dragging until the plate's world x minus
 * CityScene.scrollOffset lies between 80 and 1200. Static state outlives a test, so city() resets
 * the scroll offset, the sound flag and the save before each scene is built.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;

import app.city.CityScene;
import app.city.Loader;
import iptv.draw.Button;
import iptv.effect.AmbientEffects;
import iptv.player.SaveData;
import iptv.player.Screen;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The city hub through MainCanvas: buildings, task panel, gift, service menu, coins, sound, tutorial. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityTest {
	/** World x, y of each building's name plate (CityScene.iconPositions). */
	static final int[][] PLATES = { { 276, 602 }, { 2389, 671 }, { 2073, 481 }, { 1795, 630 }, { 1300, 660 }, { 680, 54 },
			{ 437, 370 }, { 885, 682 }, { 1612, 411 }, { 1030, 174 } };
	/**
	 * A new Play for each test; stop() after each test ends its run.
	 */
	final Play play = new Play();

	@After
	public void stop() throws Exception {
		play.stop();
	}

	/** A fresh save and the city at scroll 0 with teach step 0 at the step given. */
	CityScene city(int teachStep) throws Exception {
		// Removes every stored value under this preferences name, so the launch starts from a new
		// save.
		RuntimeEnvironment.getApplication().getSharedPreferences("mjxyrms", Context.MODE_PRIVATE).edit().clear().commit();
		// A static offset left by an earlier test would shift every PLATES-to-screen conversion.
		CityScene.scrollOffset = 0;
		Screen.soundOn = true;
		play.start(null);
		play.waitForScreen(-4);
		SaveData.setTeachStep(0, teachStep);
		// Reopening screen 7 after the teach step is written lets the city start with that step.
		play.canvas.setPendingScreen((byte) 7, new HashMap());
		play.waitForScreen(7);
		play.waitFrames(3);
		return play.canvas.cityScene;
	}

	/**
	 * Polls for at most 200 frames, then asserts, so a state that never comes fails with expected
	 * and actual values instead of hanging.
	 */
	void waitForState(CityScene city, int state) {
		for (int i = 0; i < 200 && city.sceneState != state; i++) {
			play.waitFrames(1);
		}
		assertEquals(state, city.sceneState);
	}

	void tap(int x, int y) throws Exception {
		play.step("tap " + x + " " + y);
	}

	/** Scrolls by dragging until building i's plate is on screen, then taps it. */
	void tapBuilding(int i) throws Exception {
		// Building 1's plate is at world x 2389, so at offset 0 it is 2389 px from the left edge,
		// past 1200; each leftward swipe of 800 px scrolls the view right, at most three times.
		for (int n = 0; n < 3 && PLATES[i][0] - CityScene.scrollOffset > 1200; n++) {
			play.step("drag 1100 400 300 400");
		}
		// A plate left of x 80 is brought back by swiping the other way.
		for (int n = 0; n < 3 && PLATES[i][0] - CityScene.scrollOffset < 80; n++) {
			play.step("drag 300 400 1100 400");
		}
		int x = PLATES[i][0] - CityScene.scrollOffset;
		// Holds the tap for up to 300 frames while a drifting coin sits on or is heading for the
		// plate.
		for (int f = 0; f < 300 && coinNear(x, PLATES[i][1]); f++) {
			play.waitFrames(1);
		}
		tap(x, PLATES[i][1]);
	}

	/** Whether a coin drifting across the city (right and up) covers x, y or soon will: it would take the tap. */
	boolean coinNear(int x, int y) {
		for (int i = 0; i < play.canvas.clips.size(); i++) {
			Button b = (Button) play.canvas.clips.elementAt(i);
			// The box reaches 90 px left of x, 80 px above y and 10 px below it; for a tap at 276,
			// 602 a coin at 200, 550 counts and one at 300, 550 does not, since coins only move
			// right and up.
			if (b.getListener() instanceof AmbientEffects && b.x > x - 90 && b.x <= x && b.y > y - 80 && b.y <= y + 10) {
				return true;
			}
		}
		return false;
	}

	/** Opens the service menu (the ui_67 toggle) and taps its item at x, y. */
	void tapServiceItem(int x, int y) throws Exception {
		// The 20 frames let the menu open before its item is tapped.
		tap(47, 47);
		play.waitFrames(20);
		tap(x, y);
	}

	@Test
	public void eachBuildingOpensItsScreenAndBackReturnsToTheCity() throws Exception {
		CityScene city = city(4);
		// Past the shop's and the treasure house's own first-visit tips.
		SaveData.setTeachStep(4, 1);
		SaveData.setTeachStep(5, 1);
		// Paired by index with screens: building 0 opens screen 13, building 9 opens screen 8;
		// building 3 toggles sound and building 5 opens the task panel, as the tests below show.
		int[] buildings = { 0, 2, 4, 6, 7, 8, 9 };
		int[] screens = { 13, 9, 3, 12, 5, 10, 8 };
		for (int i = 0; i < buildings.length; i++) {
			tapBuilding(buildings[i]);
			play.waitForScreen(screens[i]);
			play.waitFrames(5);
			// Screen 5 is left by tapping at 1080, 675 rather than the back key.
			if (screens[i] == 5) {
				tap(1080, 675);
			} else {
				play.step("key 4");
			}
			play.waitForScreen(7);
			waitForState(city, 0);
		}
	}

	@Test
	public void taskPanelListsTasksAndPaysAFinishedRewardOnce() throws Exception {
		CityScene city = city(4);
		// Task 17 is marked done so the panel holds a reward to collect; item 2 must rise by
		// exactly one.
		Loader.markDone((byte) 17);
		int wulei = SaveData.getItemCount(2);
		tapBuilding(5);
		waitForState(city, 1);
		tap(640, 180);
		assertEquals(wulei + 1, SaveData.getItemCount(2));
		// After 770, 510 the same task slot is tapped again, and the count must still be wulei +
		// 1.
		tap(770, 510);
		tap(640, 180);
		assertEquals(wulei + 1, SaveData.getItemCount(2));
		tap(1080, 675);
		waitForState(city, 0);
	}

	@Test
	public void giftPackAnswersUnpaid() throws Exception {
		CityScene city = city(4);
		int coins = SaveData.getCoins();
		// Opens the gift pack, state 4; the buy at 440, 680 goes unpaid, so coins and the passive
		// value stay unchanged.
		tap(559, 660);
		waitForState(city, 4);
		tap(440, 680);
		waitForState(city, 0);
		assertEquals(coins, SaveData.getCoins());
		assertEquals(0, SaveData.getPassiveForced());
	}

	@Test
	public void serviceMenuOpensRedeemHelpAndAbout() throws Exception {
		CityScene city = city(4);
		tapServiceItem(203, 63);
		Dialog redeem = ShadowDialog.getLatestDialog();
		assertTrue(redeem.isShowing());
		assertEquals("请输入兑换码", shadowOf(redeem).getTitle());
		// An eight-digit code is typed and confirmed; the toast must report a failure.
		play.step("type 12345678");
		play.step("press ok");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("兑换失败"));
		// The menu is still open behind the dialog, so the help item is tapped without reopening
		// it.
		tap(343, 63);
		play.waitForScreen(2);
		play.waitFrames(3);
		tap(1080, 675);
		play.waitForScreen(7);
		waitForState(city, 0);
		tapServiceItem(623, 63);
		play.waitForScreen(22);
		play.waitFrames(3);
		tap(1080, 675);
		play.waitForScreen(7);
	}

	@Test
	public void exitTalkNoStaysYesLeavesTheGame() throws Exception {
		CityScene city = city(4);
		// The exit item opens the talk, state 2: 770, 510 answers no and the activity keeps
		// running; 510, 510 answers yes.
		tapServiceItem(63, 203);
		waitForState(city, 2);
		tap(770, 510);
		waitForState(city, 0);
		assertFalse(play.activity.isFinishing());
		tapServiceItem(63, 203);
		waitForState(city, 2);
		tap(510, 510);
		assertTrue(play.activity.isFinishing());
	}

	@Test
	public void tappingACoinSpriteRaisesTheCoins() throws Exception {
		CityScene city = city(4);
		int coins = SaveData.getCoins();
		Button coin = null;
		// Takes the last coin sprite found with x above -200, polling up to 300 frames.
		for (int f = 0; f < 300 && coin == null; f++) {
			play.waitFrames(1);
			for (int i = 0; i < play.canvas.clips.size(); i++) {
				Button b = (Button) play.canvas.clips.elementAt(i);
				if (b.getListener() instanceof AmbientEffects && b.x > -200) {
					coin = b;
				}
			}
		}
		assertNotNull(coin);
		tap(coin.getX(), coin.getY());
		for (int f = 0; f < 300 && SaveData.getCoins() == coins; f++) {
			play.waitFrames(1);
		}
		assertEquals(coins + 50, SaveData.getCoins());
		// A floating tip placed on the coin bar must add another 50 coins within 30 frames.
		city.addFloatingTip(800, 48); // a tap right on the coin bar
		for (int f = 0; f < 30 && SaveData.getCoins() == coins + 50; f++) {
			play.waitFrames(1);
		}
		assertEquals(coins + 100, SaveData.getCoins());
	}

	@Test
	public void soundIconStopsAndRestartsTheMusic() throws Exception {
		city(4);
		// Building 3 is the sound icon: each tap flips Screen.soundOn and stops or restarts the
		// player.
		assertTrue(play.canvas.soundPlayer.player.isPlaying());
		tapBuilding(3);
		assertFalse(Screen.soundOn);
		assertFalse(play.canvas.soundPlayer.player.isPlaying());
		tapBuilding(3);
		assertTrue(Screen.soundOn);
		assertTrue(play.canvas.soundPlayer.player.isPlaying());
	}

	@Test
	public void newGameOpeningMovesTeachStepOneAndOpensTheCity() throws Exception {
		// Starts the game by hand instead of city(), since the opening must run with teach step 0.
		RuntimeEnvironment.getApplication().getSharedPreferences("mjxyrms", Context.MODE_PRIVATE).edit().clear().commit();
		// SaveData is static and outlives the earlier tests of this JVM.
		SaveData.setTeachStep(0, 0);
		play.start(null);
		play.waitForScreen(-4);
		// The first tap reaches screen 20 with the step still 0; the second reaches the city and
		// sets it to 1.
		play.waitFrames(60);
		tap(640, 360);
		play.waitForScreen(20);
		assertEquals(0, SaveData.getTeachStep(0));
		tap(640, 360);
		play.waitForScreen(7);
		assertEquals(1, SaveData.getTeachStep(0));
	}

	@Test
	public void tutorialPointsAtTheGateThenTheTavernThenOpensTheFirstGift() throws Exception {
		CityScene city = city(1);
		assertTrue(play.canvas.popupView.isActive());
		// At teach step 1 the popup points at the gate, near plate 0, which opens screen 13.
		tap(274, 649);
		play.waitForScreen(13);
		// The first battle moves teach step 0 to 2 and comes back to the city.
		SaveData.setTeachStep(0, 2);
		play.canvas.setPendingScreen((byte) 7, new HashMap());
		play.waitForScreen(7);
		play.waitFrames(5);
		// On return a message is shown; a tap dismisses it, the popup then points at the tavern,
		// and opening screen 12 moves the step to 3.
		assertTrue(play.canvas.messageOverlay.isBusy());
		tap(640, 360);
		play.waitFrames(5);
		assertTrue(play.canvas.popupView.isActive());
		tap(255, 342);
		play.waitForScreen(12);
		assertEquals(3, SaveData.getTeachStep(0));
		play.canvas.setPendingScreen((byte) 7, new HashMap());
		play.waitForScreen(7);
		// Back in the city the first gift opens as state 4 and the step becomes 4.
		waitForState(city, 4);
		assertEquals(4, SaveData.getTeachStep(0));
	}
}
