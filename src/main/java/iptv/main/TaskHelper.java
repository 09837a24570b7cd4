/*
 * Runs one screen switch: it releases the screen whose id is in currentScreenId, builds the one
 * named by the static pendingScreen, then stores the old id as lastScreen and the new id as
 * current. The order matters, because release must read currentScreenId before it is overwritten,
 * and lastScreen is copied before the swap. Sound for the new screen and any save request in
 * params are handled only after the new screen exists. The finally block clears canvas.loading
 * even when a step throws, so the canvas never stays flagged as loading.
 */
package iptv.main;

import iptv.player.SaveData;

import java.util.HashMap;

/**
 * The screen load that MainCanvas.startLoading runs on its own thread: it releases the screen that
 * is showing, creates the one in MainCanvas.pendingScreen and makes it current.
 */
public class TaskHelper implements Runnable {
	private final MainCanvas canvas;
	/**
	 * The same map goes to the loading screen, to every create call and to handleSaveRequest.
	 */
	private final HashMap params;

	public TaskHelper(MainCanvas canvas, HashMap params) {
		this.canvas = canvas;
		this.params = params;
	}

	public void run() {
		try {
			// A loading screen is built only when the canvas flags a transition; otherwise
			// loadingScreen keeps whatever it held.
			if (canvas.transitioning) {
				canvas.loadingScreen = new app.city.LoadingScreen(canvas, params);
			}
			release(canvas.currentScreenId);
			create(MainCanvas.pendingScreen);
			MainCanvas.lastScreen = canvas.currentScreenId;
			canvas.currentScreenId = MainCanvas.pendingScreen;
			canvas.applySoundForScreen();
			SaveData.handleSaveRequest(params);
		} finally {
			// The exception still propagates, but the flag is reset first.
			canvas.loading = false;
		}
	}

	/**
	 * An id with no case, such as -3 or -1, releases nothing, so the screens that create makes for
	 * those ids are never torn down here.
	 */
	private void release(byte id) {
		switch (id) {
		case -5: canvas.releaseSplashScreen(); break;
		case -4:
			canvas.releaseWarningScreen();
			// The welcome screen's full-screen clip is not removed by its release.
			canvas.clearClips();
			break;
		case 0: canvas.releaseMainMenu(); break;
		case 1: canvas.releaseBattleScreen(); break;
		case 2: canvas.releaseHelpScreen(); break;
		case 3: canvas.releaseShopView(); break;
		case 4: canvas.releaseStageScreen(); break;
		case 5: canvas.releaseRankingScreen(); break;
		case 6: canvas.releaseRechargeScreen(); break;
		// The city is parked, not released, so coming back reuses it.
		case 7: canvas.switchCityState(); break;
		case 8: canvas.releaseTreasureScreen(); break;
		case 9: canvas.releaseBarracksScreen(); break;
		case 10: canvas.releaseCampScreen(); break;
		case 11: canvas.releasePreparationScreen(); break;
		case 12: canvas.releaseTavernScreen(); break;
		case 13: canvas.releaseWorldMap(); break;
		case 14: canvas.releaseFusionScreen(); break;
		case 15: canvas.releaseEquipScreen(); break;
		case 16: canvas.releaseRankScreen(); break;
		case 17: canvas.releaseHeroScreen(); break;
		case 18: canvas.releaseRecordScreen(); break;
		case 19: canvas.releaseAlbumScreen(); break;
		case 20: canvas.releaseOpeningScreen(); break;
		case 21: canvas.releaseTroopSkillScene(); break;
		case 22: canvas.unloadAboutScreen(); break;
		case 23: canvas.releaseOptionsScreen(); break;
		default: break;
		}
	}

	/**
	 * Ids -3 and -1 reset canvas state instead of building a screen, and -4 ignores params. An
	 * unknown id builds nothing, yet run still makes it the current id.
	 */
	private void create(byte id) {
		switch (id) {
		case -5: canvas.createSplashScreen(params); break;
		case -4: canvas.createWarningScreen(); break;
		case -3: canvas.resetLoginState(params); break;
		case -1: canvas.resetCounters(params); break;
		case 0: canvas.createMainMenu(params); break;
		case 1: canvas.createBattleScreen(params); break;
		case 2: canvas.createHelpScreen(params); break;
		case 3: canvas.createShopView(params); break;
		case 4: canvas.createStageScreen(params); break;
		case 5: canvas.createRankingScreen(params); break;
		case 6: canvas.createRechargeScreen(params); break;
		case 7: canvas.createCityScene(params); break;
		case 8: canvas.createTreasureScreen(params); break;
		case 9: canvas.createBarracksScreen(params); break;
		case 10: canvas.createCampScreen(params); break;
		case 11: canvas.createPreparationScreen(params); break;
		case 12: canvas.createTavernScreen(params); break;
		case 13: canvas.createWorldMapScreen(params); break;
		case 14: canvas.createFusionScreen(params); break;
		case 15: canvas.createEquipScreen(params); break;
		case 16: canvas.createRankScreen(params); break;
		case 17: canvas.createHeroScreen(params); break;
		case 18: canvas.createRecordScreen(params); break;
		case 19: canvas.createAlbumScreen(params); break;
		case 20: canvas.createOpeningScreen(params); break;
		case 21: canvas.createTroopSkillScene(params); break;
		case 22: canvas.createAboutScreen(params); break;
		case 23: canvas.createOptionsScreen(params); break;
		default: break;
		}
	}
}
