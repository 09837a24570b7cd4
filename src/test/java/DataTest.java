/*
 * Checks the save kept in SharedPreferences across launches: progress written before an activity
 * is destroyed comes back after a new launch, a stored string that cannot be read gives a new
 * game, and Bag.load builds new template objects on each call. Each launch runs MainMIDlet through
 * Robolectric's buildActivity(...).setup().
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import iptv.main.MainMIDlet;
import iptv.player.Bag;
import iptv.player.PlayerStats;
import iptv.player.SaveData;
import iptv.player.SaveData2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The save, kept in SharedPreferences across launches of MainMIDlet. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

	@Test
	public void progressSurvivesClosingAndReopeningTheGame() {
		ActivityController<MainMIDlet> first = Robolectric.buildActivity(MainMIDlet.class).setup();
		// A new game holds one general; placing template hero 3 makes two.
		assertEquals(1, SaveData.countGenerals());
		SaveData.addCoinsWithLog(1234, "test");
		Bag.load();
		SaveData.placeGeneral((PlayerStats) Bag.heroes.elementAt(3));
		SaveData.setTeachStep(0, 4);
		SaveData2.setFlag("openTongTianTa", true);
		SaveData2.putInt("xunBaoCiShu", 3);
		// The serialized save is captured before the destroy, so anything added after it must not
		// return.
		String saved = SaveData.serialize();
		first.pause().stop().destroy();

		// Changed in memory only after the activity is gone; the relaunch must reload the stored
		// save and drop these coins.
		SaveData.addCoinsWithLog(999, "not saved");
		Robolectric.buildActivity(MainMIDlet.class).setup();
		assertEquals(saved, SaveData.serialize());
		assertEquals(2, SaveData.countGenerals());
		assertTrue(SaveData2.getFlag("openTongTianTa"));
		assertEquals(3, SaveData2.getInt("xunBaoCiShu"));
	}

	@Test
	public void anUnreadableSaveStartsANewGame() {
		RuntimeEnvironment.getApplication().getSharedPreferences("mjxyrms", Context.MODE_PRIVATE).edit()
				.putString("mjxy", "broken save").commit();
		Robolectric.buildActivity(MainMIDlet.class).setup();
		assertEquals(1, SaveData.countGenerals());
		assertEquals(1, SaveData.getSoldierLevel(0));
		assertEquals(1, SaveData.getSoldierLevel(1));
		assertEquals(0, SaveData.getSoldierLevel(2));
	}

	@Test
	public void eachLoadOfTheTemplatesGivesNewObjects() {
		Bag.load();
		Object general = Bag.heroes.elementAt(0), treasure = Bag.list.elementAt(0);
		Bag.load();
		// A second load replaces both lists' first elements with different instances.
		assertNotSame(general, Bag.heroes.elementAt(0));
		assertNotSame(treasure, Bag.list.elementAt(0));
	}
}
