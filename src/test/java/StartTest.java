/*
 * Starts the real game through Play with its frame loop and stops it after each test. One test
 * gives a SIM operator that SimCarrier.init maps to carrierType 0, expects screen -5 before -4,
 * and checks that key 4, KEYCODE_BACK, does not finish the Activity. The other switches screens
 * through setPendingScreen, showing that the same CityScene survives a visit to screen 3 while
 * shopView is released on return.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.city.CityScene;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start and the screen loader, through MainMIDlet and MainCanvas as the launcher runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	/**
	 * A new Play per test; each test calls start itself.
	 */
	final Play play = new Play();

	@After
	public void stop() throws Exception {
		play.stop();
	}

	@Test
	public void carrierSimShowsItsLogoFirstAndBackDoesNotCloseTheGame() throws Exception {
		play.start("46000");
		play.waitForScreen(-5);
		play.waitForScreen(-4);
		play.step("key 4");
		assertFalse(play.activity.isFinishing());
	}

	@Test
	public void loaderParksTheCityAndReleasesOtherScreens() throws Exception {
		play.start(null);
		play.waitForScreen(-4);
		play.canvas.setPendingScreen((byte) 7, new HashMap());
		play.waitForScreen(7);
		CityScene city = play.canvas.cityScene;
		play.canvas.setPendingScreen((byte) 3, new HashMap());
		play.waitForScreen(3);
		assertNotNull(play.canvas.shopView);
		assertSame(city, play.canvas.cityScene);
		play.canvas.setPendingScreen((byte) 7, new HashMap());
		play.waitForScreen(7);
		assertNull(play.canvas.shopView);
		assertSame(city, play.canvas.cityScene);
	}
}
