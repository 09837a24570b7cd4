/*
 * Robolectric tests that play the fight screen on a 1280 x 720 landscape display, driving it by
 * taps as a player would. Each test starts a fresh save with newGame, then fight walks the
 * preparation screen (11) and the hero pick (17) to the battle (1) and waits for state 2, which
 * the tests treat as the running fight. All tests share one Play, stopped after each.
 * Screen.soundOn and SaveData are statics, so each test sets what it checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.city.ShopView;
import app.skill.SkillPlayer;

import game.battle.BattleScreen;
import game.entity.Role;

import iptv.player.SaveData;
import iptv.player.Screen;

import java.util.HashMap;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The fight (screen 1), entered from the hero pick and played through the HUD's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleTest {
	final Play play = new Play();

	@After
	public void stop() throws Exception {
		play.stop();
	}

	/** A new game with the guides seen and music on, on the welcome screen; frames run without pause. */
	void newGame() {
		// Commit writes synchronously, so play.start finds the save already empty.
		RuntimeEnvironment.getApplication().getSharedPreferences("mjxyrms", Context.MODE_PRIVATE).edit().clear().commit();
		Screen.soundOn = true;
		play.start(null);
		play.waitForScreen(-4);
		SaveData.setTeachStep(0, 4);
		SaveData.setTeachStep(4, 1);
		SaveData.setTeachStep(5, 1);
		// At 5 ms a frame the frame-count loops below finish in seconds.
		play.canvas.frameIntervalMillis = 5;
	}

	/** Stage build/stage/type through its preparation and the hero pick, with general 0, up to the fight. */
	BattleScreen fight(String build, String stage, String type) throws Exception {
		HashMap params = new HashMap();
		params.put("build", build);
		params.put("stage", stage);
		params.put("type", type);
		play.canvas.setPendingScreen((byte) 11, params);
		play.waitForScreen(11);
		play.waitFrames(3);
		play.step("tap 640 540"); // go
		play.waitForScreen(17);
		play.waitFrames(3);
		play.step("tap 701 678"); // to battle with the first general
		play.waitForScreen(1);
		BattleScreen battle = play.canvas.battleScreen;
		waitForState(battle, 2);
		return battle;
	}

	void waitForState(BattleScreen battle, int state) {
		// The 3000-frame cap ends a stalled fight, so the assert reports the state it is stuck in.
		for (int i = 0; i < 3000 && battle.currentState != state; i++) {
			play.waitFrames(1);
		}
		assertEquals(state, battle.currentState);
	}

	/** Waits until the skill slot's cooldown has run out. */
	void waitReady(game.battle.Battlefield.SkillSlot slot) {
		// Gives up after 600 frames and fails on the assert.
		for (int i = 0; i < 600 && !slot.isReady(); i++) {
			play.waitFrames(1);
		}
		assertTrue(slot.isReady());
	}

	@Test
	public void soldiersSpawnAndFightAndTheEnemyGeneralsDeathWins() throws Exception {
		newGame();
		BattleScreen battle = fight("1", "0", "1");
		Vector left = battle.battlefield.getLeftRoles();
		Vector right = battle.battlefield.getRightRoles();
		play.waitFrames(300);
		assertTrue(left.size() > 1 && right.size() > 1);
		assertTrue(BattleScreen.scrollPos > 0); // the camera went with the hero
		play.step("tap 1225 40"); // music off
		assertFalse(Screen.soundOn);
		// With one hp left the enemy general dies quickly; state 4 then follows, and the star is
		// stored under the same build, stage and type passed to fight.
		battle.battlefield.capturedUnit.hp = 1;
		waitForState(battle, 4);
		assertTrue(battle.battlefield.capturedUnit.isDead());
		assertEquals(1, SaveData.getStars(1, 0, 1));
	}

	@Test
	public void eachSkillCastsWithItsItemAndSpendsIt() throws Exception {
		newGame();
		SaveData.addItemCount(1, 1);
		SaveData.addItemCount(2, 1);
		BattleScreen battle = fight("0", "0", "0");
		waitReady(battle.battlefield.secondSkill);
		// A snapshot, so roles leaving the live vector do not shift indexes between the hp
		// readings and the checks.
		Vector enemies = (Vector) battle.battlefield.getRightRoles().clone();
		int[] hp = new int[enemies.size()];
		for (int i = 0; i < hp.length; i++) {
			hp[i] = ((Role) enemies.elementAt(i)).hp;
		}
		play.step("tap 1180 650"); // 五雷轰顶 hits every enemy at once
		assertEquals(0, SaveData.getItemCount(2));
		assertFalse(battle.battlefield.secondSkill.isReady());
		// Damage is checked only after the skill's animation ends, or 300 frames pass.
		for (int i = 0; i < 300 && SkillPlayer.active; i++) {
			play.waitFrames(1);
		}
		for (int i = 0; i < hp.length; i++) {
			assertTrue(((Role) enemies.elementAt(i)).hp < hp[i]);
		}
		waitReady(battle.battlefield.firstSkill);
		play.step("tap 1020 650"); // 九转真魂丹: the hero's own skill, with its cut-in
		assertEquals(0, SaveData.getItemCount(1));
		assertTrue(SkillPlayer.active);
		// The cut-in plays without leaving the fight state.
		assertEquals(2, battle.currentState);
	}

	@Test
	public void withoutItsItemASkillOffersThePurchaseAndTheFightGoesOnUnpaid() throws Exception {
		newGame();
		BattleScreen battle = fight("0", "0", "0");
		waitReady(battle.battlefield.firstSkill);
		play.step("tap 1020 650");
		// State 20 is the purchase offer that a skill without its item leads to.
		waitForState(battle, 20);
		assertTrue(play.canvas.screenController.isReady());
		// The dialog's text is private, so it is read by reflection; it must name item 1.
		assertTrue(String.valueOf(field(field(play.canvas.screenController, "dialog"), "text")).contains(ShopView.itemNames[1]));
		play.step("tap 510 510"); // buy
		for (int i = 0; i < 100 && !play.canvas.messageOverlay.isBusy(); i++) {
			play.waitFrames(1);
		}
		assertTrue(play.canvas.messageOverlay.isBusy()); // 订购失败!
		// The same spot closes the failure message, and the fight resumes without the item.
		play.step("tap 510 510");
		waitForState(battle, 2);
		assertEquals(0, SaveData.getItemCount(1));
		assertTrue(battle.battlefield.firstSkill.isReady());
		play.waitFrames(120);
		assertEquals(2, battle.currentState);
	}

	/**
	 * getDeclaredField sees only fields declared in owner's own class, not inherited ones, and
	 * throws if name is absent.
	 */
	static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
