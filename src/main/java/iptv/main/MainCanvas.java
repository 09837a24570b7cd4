/*
 * Hosts the game on an Android SurfaceView: a background thread started from surfaceCreated runs a
 * fixed-interval loop that, on each frame, starts any queued screen load, ticks delayed actions,
 * updates the current screen and then draws it. A single byte, currentScreenId, from -5 up to 23,
 * selects which per-screen wrapper receives updates, paints and key presses. Most wrappers forward
 * to a screen object held in its own field, which a matching create method builds and a release
 * method drops. Screen changes are queued through setPendingScreen or
 * setPendingScreenWithTransition and started on a separate thread; while loading or transitioning
 * is set, input is ignored. Touch input goes to the popup, message overlay or screen controller
 * when one of them is active, and otherwise to the registered clips, walked from the last one
 * added.
 */
package iptv.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import carrier.billing.SimCarrier;
import game.battle.BattleScreen;
import app.city.AboutScreen;
import game.city.AlbumScreen;
import game.city.TavernScreen;
import app.city.CityScene;
import game.city.PreparationScreen;
import game.city.EquipScreen;
import app.city.FusionScreen;
import app.city.HeroScreen;
import app.city.LoadingScreen;
import app.city.LogoScreen;
import game.city.OpeningScreen;
import app.city.MainMenu;
import game.city.HelpScreen;
import game.city.OptionsScreen;
import game.city.RankingScreen;
import game.city.RankScreen;
import game.city.RecordScreen;
import app.city.BarracksScreen;
import app.city.ShopView;
import game.city.StageScreen;
import game.city.CampScreen;
import app.city.RechargeScreen;
import app.city.TreasureScreen;
import app.city.TroopSkillScene;
import app.city.WelcomeScene;
import app.city.WorldMapScene;
import gfx.core.paint.ColorHelper;
import app.graphics.Painter;
import iptv.draw.Button;
import iptv.draw.DelayedAction;
import iptv.draw.PointListener;
import iptv.draw.TextEffectList;
import iptv.log.DebugLog;
import iptv.player.SaveData;
import iptv.player.Screen;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;
import iptv.res.Notice;
import iptv.res.OverlayLayer;
import iptv.timing.FrameTicker;
import iptv.ui.FpsOverlay;
import iptv.ui.ModalLayer;
import iptv.ui.PopupView;
import iptv.ui.TipView;
import media.audio.player.EffectPlayer;
import app.audio.SoundPlayer;
import mm.redeem.code.RedeemManager;
import app.scene.MessageOverlay;
import app.scene.ScreenController;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

public class MainCanvas extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * The constructor sets this to the newest instance. getInstance and code such as
	 * createCityScene reach the canvas through it.
	 */
	public static MainCanvas instance;
	/**
	 * The value -128 matches no case in the update, paint or key switches, so until another value
	 * is assigned, no screen is updated, painted or given keys.
	 */
	public byte currentScreenId = -128;
	/**
	 * applySoundForScreen and drawScreen compare against this as the previous screen. For example,
	 * during a load drawScreen shows the white or logo background only when this is -5 or
	 * pendingScreen is -4.
	 */
	public static byte lastScreen;
	public Thread gameThread = null;
	public EffectPlayer effectPlayer = new EffectPlayer();
	public OverlayLayer overlayLayer = new OverlayLayer();
	private Vector pendingNotices = new Vector();
	private FrameTicker frameTicker = new FrameTicker();
	long lastFrameMillis = System.currentTimeMillis();
	/**
	 * run draws a frame only once more than 44 ms have passed since the last one, so the rate is
	 * at most about 22 frames per second.
	 */
	public long frameIntervalMillis = 44L;
	public long frameDebt = 0L;
	/**
	 * This is the guard for run's loop: surfaceDestroyed sets it, and the loop ends at its next
	 * check. updateFrame also skips the frame ticker while it is set.
	 */
	public boolean stopped = true;
	public boolean dirty;
	/**
	 * While this is set, screen -3 skips onPrepare in updateCurrentScreen. resetLoginState sets it
	 * when ready is false.
	 */
	public static boolean paused;
	public static boolean active = true;
	public static boolean ready = true;
	/**
	 * startLoading writes the target of the load in progress here, and drawScreen checks it for -4
	 * to choose the loading background.
	 */
	public static byte pendingScreen;
	/**
	 * These four fields form a single queued load request: the transition flag, the set flag, the
	 * screen id and its parameters. Both setPendingScreen methods overwrite all four, and
	 * applyPendingLoad consumes them.
	 */
	private boolean pendingTransition = false;
	private boolean hasPendingLoad = false;
	private byte pendingScreenId;
	private HashMap pendingParams;
	public boolean busyFlag;
	public LoadingScreen loadingScreen;
	/**
	 * startLoading raises this flag. While it holds, the key and pointer handlers return early and
	 * the current screen is neither updated nor painted. While transitioning holds, the screen is
	 * not updated either.
	 */
	public boolean loading;
	public boolean transitioning;
	/**
	 * Statuses 2 and 3 pick an entry of errorMessages at index status - 2 for drawErrors and
	 * drawLoginFailure. Statuses -1, 0 and any other value draw nothing.
	 */
	public int loadingStatus = -1;
	public int loadingSubStatus = -1;
	public int frameCount;
	/**
	 * This array is indexed by loadingStatus - 2, so only statuses 2 and 3 may reach it.
	 */
	public String[] errorMessages = { "下载数据失败", "保存数据失败" };
	public RedeemManager redeemManager;
	public TipView tipView;
	public PopupView popupView;
	public ModalLayer modalLayer;
	public TextEffectList textEffects;
	/**
	 * updateDelayedActions ticks the DelayedAction objects held here once per frame, before the
	 * screen update.
	 */
	public Stack delayedActions;
	/**
	 * run draws both of these after the screen. When one is active it takes key 4 and pointer
	 * input ahead of the current screen.
	 */
	public MessageOverlay messageOverlay;
	public ScreenController screenController;
	TroopSkillScene troopSkillScene;
	LogoScreen splashScreen;
	WelcomeScene warningScreen;
	RechargeScreen rechargeScreen;
	MainMenu mainMenu;
	HelpScreen helpScreen;
	StageScreen stageScreen;
	public ShopView shopView;
	RankingScreen rankingScreen;
	AboutScreen aboutScreen;
	OptionsScreen optionsScreen;
	public BattleScreen battleScreen;
	public TreasureScreen treasureScreen;
	public CityScene cityScene;
	public BarracksScreen barracksScreen;
	public CampScreen campScreen;
	public PreparationScreen preparationScreen;
	public HeroScreen heroScreen;
	public TavernScreen tavernScreen;
	public WorldMapScene worldMapScreen;
	public EquipScreen equipScreen;
	public FusionScreen fusionScreen;
	public RankScreen rankScreen;
	public AlbumScreen albumScreen;
	public RecordScreen recordScreen;
	public OpeningScreen openingScreen;
	/**
	 * Registered touch regions. Pointer press, tap and move walk this list from the end, so a clip
	 * added later is tried before earlier ones.
	 */
	public Vector clips;
	public SoundPlayer soundPlayer;
	public SurfaceHolder surfaceHolder;
	public Paint paint;
	private Notice notice;
	/**
	 * While this is true, drawLoginFailure shows its message on screen -3 and counts
	 * loginFailFrames toward 60.
	 */
	public boolean loginFailed;
	public int loginFailFrames;
	/**
	 * Counts frames rendered by run. Every 100th frame requests System.gc. Nothing resets it.
	 */
	public int gcFrameCounter;
	/**
	 * frameStartMillis is the clock reading at the top of each loop pass. frameElapsed is the gap
	 * between the two most recent rendered frames, and it is reused to size the sleep when no
	 * frame is due.
	 */
	long frameStartMillis;
	long frameElapsed;

	/**
	 * Builds the overlays and managers, hooks this view into its SurfaceHolder and loads save
	 * data. It starts no loop; the thread starts in surfaceCreated.
	 */
	public MainCanvas(Context context, AttributeSet attributes) {
		super(context, attributes);
		
		instance = this;
		stopped = false;
		initClips();
		redeemManager = new RedeemManager(this);
		tipView = new TipView();
		popupView = new PopupView();
		modalLayer = new ModalLayer();
		textEffects = new TextEffectList();
		delayedActions = new Stack();
		messageOverlay = new MessageOverlay();
		screenController = new ScreenController();
		initStatics();
		if (DebugLog.enabled) {
			DebugLog.resetBuffer();
		}
		soundPlayer = new SoundPlayer();
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		SaveData.init();
		// The first screen is queued rather than shown. Carrier types 0 to 2 start at -5 and any
		// other type starts at -4. applyPendingLoad starts that load on the first rendered frame.
		switch (SimCarrier.carrierType) {
		case 0:
		case 1:
		case 2:
			setPendingScreen((byte) -5, new HashMap());
			break;
		default:
			setPendingScreen((byte) -4, new HashMap());
			break;
		}
	}

	/**
	 * Raises loading, stores the target in the static pendingScreen together with whether a
	 * transition is drawn, then hands params to a TaskHelper started on a new thread. The frame
	 * loop keeps running meanwhile, so every path that reads loading treats the load as in
	 * progress until the flag is cleared.
	 */
	private void startLoading(byte screen, boolean withFade, HashMap params) {
		loading = true;
		pendingScreen = screen;
		transitioning = withFade;
		new Thread(new TaskHelper(this, params)).start();
	}
	/**
	 * run calls this at the start of each rendered frame. It starts at most one load per frame and
	 * empties the slot afterwards, so the same request is never started twice. A request queued
	 * during this frame's update waits for the next frame.
	 */
	private void applyPendingLoad() {
		if (hasPendingLoad) {
			startLoading(pendingScreenId, pendingTransition, pendingParams);
			pendingParams = null;
			hasPendingLoad = false;
		}
	}
	public static MainCanvas getInstance() {
		return instance;
	}
	public static void initStatics() {
		
	}
	/**
	 * Performs the same steps as surfaceCreated: it clears stopped and starts a fresh thread on
	 * run().
	 */
	public void startThread() {
		gameThread = new Thread(this);
		stopped = false;
		gameThread.start();

	}
	

	/**
	 * Only one pending load is held, and a later call before the next frame replaces it. This one
	 * runs the load as a transition drawn by loadingScreen.
	 */
	public void setPendingScreenWithTransition(byte screen, HashMap params) {
		pendingScreenId = screen;
		pendingTransition = true;
		pendingParams = params;
		hasPendingLoad = true;
	}

	/**
	 * This is the same single pending slot as setPendingScreenWithTransition, but the load runs
	 * without a transition.
	 */
	public void setPendingScreen(byte screen, HashMap params) {
		pendingScreenId = screen;
		pendingTransition = false;
		pendingParams = params;
		hasPendingLoad = true;
	}
	
	public void onPrepare() {
		
	}
	public void onShowHint() {
		
	}
	public void onStart() {
	
	}

	public void onRestore() {
		
	}

	public void onSuspend() {
		
	}

	public void onLeave() {
		
	}

	/**
	 * The walk goes from the end so that removing an entry by index does not shift entries still
	 * to be visited. A finished action is removed without another tick. An action that finishes
	 * during its tick stays until the next frame's pass removes it.
	 */
	public void updateDelayedActions() {
		for (int i = delayedActions.size() - 1; i >= 0; i--) {
			if (((DelayedAction) delayedActions.elementAt(i)).isDone()) {
				delayedActions.removeElementAt(i);
			} else {
				((DelayedAction) delayedActions.elementAt(i)).tick();
			}
		}
	}

	/**
	 * Runs once per rendered frame, after the delayed actions. Every 500 frames the counter
	 * returns to 0 and System.gc is requested, in addition to the request run makes every 100
	 * frames.
	 */
	public void updateFrame() {
		if (!stopped) {
			frameTicker.update();
		}
		updateCurrentScreen();
		frameCount++;
		if (frameCount >= 500) {
			frameCount = 0;
			System.gc();
		}
	}

	protected void paintScreen(Painter graphics) {
		drawScreen(graphics);
	}

	/**
	 * Passes the same text through the redeem manager's six calls in a fixed order. Each call
	 * receives the original text, not a result of the call before it.
	 */
	public void handleRedeemText(String text) {
		redeemManager.checkText(text);
		redeemManager.parseText(text);
		redeemManager.saveText(text);
		redeemManager.applyText(text);
		redeemManager.reportText(text);
		redeemManager.clearText(text);
	}

	/**
	 * Clears the failure state so drawLoginFailure stops its message and countdown. If ready is
	 * false, it also pauses onPrepare on screen -3.
	 */
	public void resetLoginState(HashMap params) {
		loginFailed = false;
		loginFailFrames = 0;
		if (!ready) {
			paused = true;
		}
	}

	 /**
	  * Screen 1 plays track 2 and screen 13 plays track 1, stopping current playback first only
	  * when lastScreen differs. Every other screen except -5 plays track 0, stopping first only
	  * when coming from 1 or 13. For example, going from 13 to 0 stops the playing track and
	  * starts track 0, while going from 0 to 4 calls playTrack(0) with no stop.
	  */
	 protected void applySoundForScreen() {
	        switch (currentScreenId) {
	            case -5:
	                break;
	            case 1:
	                if (lastScreen != currentScreenId && soundPlayer.player.isPlaying()) {
	                    soundPlayer.stopPlayback();
	                }
	                soundPlayer.playTrack(2);
	                break;
	            case 13:
	                if (lastScreen != currentScreenId && soundPlayer.player.isPlaying()) {
	                    soundPlayer.stopPlayback();
	                }
	                soundPlayer.playTrack(1);
	                break;
	            default:
	                if ((lastScreen == 1 || lastScreen == 13) && soundPlayer.player.isPlaying()) {
	                    soundPlayer.stopPlayback();
	                }
	                soundPlayer.playTrack(0);
	                break;
	        }
	    }
	 
	/**
	 * Each release method calls the screen's own cleanup and drops the field. Calling one twice,
	 * or before its create method, reaches a null field.
	 */
	public void releaseHelpScreen() {
			helpScreen.release();
			helpScreen = null;

	}

	/**
	 * The update, paint and key wrappers dereference their screen field with no null check. The
	 * matching create method must therefore have run before currentScreenId selects that screen.
	 */
	public void updateHelpScreen() {
			helpScreen.update();
	}

	public void paintHelpScreen(Painter graphics) {
			helpScreen.draw(graphics);
		
	}

	public void paintEquipScreen(Painter graphics) {
		equipScreen.draw(graphics);
		
	}
	 // key 7 is handled like the back key 4
	 protected void remapKey(int key) {
	        switch (key) {
	         case 7:
	        	 handleKeyPress(4);
	        	 break;
	             
	            default:
	                handleKeyPress(key);
	                break;
	        }
	    }
	/**
	 * Unlike the other create methods, this one does not pass params to the new screen.
	 */
	public void createOpeningScreen(HashMap params) {
			openingScreen = new OpeningScreen(this);
		
	}

	public void updateStageScreen() {
			stageScreen.update();
		
	}

	public void releaseStageScreen() {
			stageScreen.release();
			stageScreen = null;
		
	}
	public void handleStageKey(int key) {
		stageScreen.handleKey(key);
		
	}
	public void handleRankKey(int key) {
			rankScreen.handleKey(key);
		
	}

	public void paintFusion(Painter graphics) {
			fusionScreen.drawScreen(graphics);
	}
	public void handleAlbumKey(int key) {
			albumScreen.handleKey(key);
	}
	public void paintRank(Painter graphics) {
			rankScreen.draw(graphics);
	}
	
	 public void updateShopView() {
			shopView.update();
		
	}

	 public void releaseShopView() {
			shopView.release();
			shopView = null;
		
	}

	public void createShopView(HashMap params) {
			shopView = new ShopView(this, params);
		
	}
	
	public void handleRecordKey(int key) {
			recordScreen.handleKey(key);
}
	public void paintAlbum(Painter graphics) {
			albumScreen.draw(graphics);
	
	}
	public void handleShopViewKey(int key) {
			shopView.handleKey(key);
		
	}

	public void paintShopView(Painter graphics){
		shopView.paint(graphics);
	}
	public void createRankingScreen(HashMap params) {
		rankingScreen = new RankingScreen(this, params);
		
	}

	public void updateRankingScreen() {
		rankingScreen.update();
		
	}

	public void handleOpeningKey(int key) {
			openingScreen.handleKey(key);
			
	}
	
	public void paintRecord(Painter graphics) {
			recordScreen.draw(graphics);
		
	}
	
	 public void releaseRankingScreen() {
		rankingScreen.release();
		rankingScreen = null;
		
	}

	 public void handleRankingKey(int key) {
		 rankingScreen.handleKey(key);
			
	 }

	 public void paintRanking(Painter graphics) {
		 rankingScreen.draw(graphics);
	 }

	public void createAboutScreen(HashMap params) {
	
		aboutScreen = new AboutScreen(this, params);
	}

	public void updateAboutScreen() {
		aboutScreen.update();
		
	}

	public void unloadAboutScreen() {
		aboutScreen.unload();
		aboutScreen = null;
		
	}

	 public void handleAboutKey(int key) {
		 aboutScreen.handleKey(key);
			
	 }

	 public void paintAbout(Painter graphics) {
		 aboutScreen.paint(graphics);
	 }

	public void createOptionsScreen(HashMap params) {
		optionsScreen = new OptionsScreen(this, params);
		
	}

	public void updateOptionsScreen() {
		optionsScreen.update();
		
	}

	public void releaseOptionsScreen() {
		optionsScreen.release();
		optionsScreen = null;
		
	}
	public void handleOptionsKey(int key) {
		optionsScreen.handleKey(key);
		
	}
	public void paintOptions(Painter graphics) {
		optionsScreen.render(graphics);
		
	}
	public void createBattleScreen(HashMap params) {
		// the city scene is released before the battle starts
		releaseCityScene();
		battleScreen = new BattleScreen(this, params);
		
	}

	/**
	 * resetState serves as the battle's cleanup before the field is dropped.
	 */
	public void releaseBattleScreen() {
		battleScreen.resetState();
		battleScreen = null;
		
	}

	public void handleBattleKey(int key) {
		battleScreen.handleKey(key);
		
	}
	public void runBattleFrame() {
        battleScreen.runFrame();
    }
	public void paintBattle(Painter graphics) {
		battleScreen.paintState(graphics);
		
	}
	public void createTreasureScreen(HashMap params) {
		treasureScreen = new TreasureScreen(this, params);
		
	}

	public void updateTreasureScreen() {
		treasureScreen.update();
		
	}

	public void paintTreasure(Painter graphics) {
		treasureScreen.render(graphics);
	}

	public void createPreparationScreen(HashMap params) {
		preparationScreen = new PreparationScreen(this, params);
	}

	public void updatePreparationScreen() {
		preparationScreen.update();
		
	}

	public void releasePreparationScreen(){
		preparationScreen.release();
		preparationScreen = null;
	}

	public void handlePreparationKey(int key) {
		preparationScreen.handleKey(key);
	}

	public void paintPreparation(Painter graphics) {
		preparationScreen.draw(graphics);
	}

	public void releaseTreasureScreen() {
		treasureScreen.release();
		treasureScreen = null;
		
	}

	public void handleTreasureKey(int key) {
		 treasureScreen.onKeyPressed(key);
			
	}
	/**
	 * An existing city scene is kept and only gets checkStartState, so params are used only when
	 * the scene is first built. When teach step 0 in the save data is 0, the modal layer is also
	 * reset.
	 */
	public void createCityScene(HashMap params) {
		if (cityScene == null) {
			cityScene = new CityScene(this, params);
		} else {
			cityScene.checkStartState();
		}
		if(SaveData.getTeachStep(0) == 0){
			MainCanvas.instance.modalLayer.reset();
		}
	}

	public void updateCityScene() {
		cityScene.update();
		
	}	
	/**
	 * This must tolerate a missing scene, because createBattleScreen calls it whether or not a
	 * city scene exists.
	 */
	public void releaseCityScene() {
		if (cityScene != null) {
			cityScene.release();
			cityScene = null;
			}
		}

	/**
	 * Does nothing when no city scene exists. Otherwise it moves the scene to state 3.
	 */
	public void switchCityState() {
		if (cityScene != null) {
			 cityScene.switchState((byte)3);
			}
		
	}

	public void handleCityKey(int key) {
		cityScene.onKey(key);
		
	}

	public void paintCity(Painter graphics) {
		cityScene.render(graphics);
		
	}

	public void handleTroopSkillKey(int key) {
		troopSkillScene.onKeyPressed(key);
		
	}
	/**
	 * This checks for null, unlike most release methods here.
	 */
	public void releaseTroopSkillScene() {
		if (troopSkillScene != null) {
			troopSkillScene.destroy();
			troopSkillScene = null;
			}
		
	}
	public void createBarracksScreen(HashMap params) {
		barracksScreen = new BarracksScreen(this, params);
		
}
	public void updateBarracksScreen() {
		barracksScreen.update();
}

	 public void releaseBarracksScreen() {
	barracksScreen.release();
	barracksScreen = null;
}
	 public void handleBarracksKey(int key) {
		 barracksScreen.handleKey(key);
}
	 public void paintBarracks(Painter graphics){
		 barracksScreen.draw(graphics);
	 }

	public void createCampScreen(HashMap params) {
		campScreen = new CampScreen(this, params);
		
	}
	public void updateCampScreen() {
		campScreen.update();
		
}

	 public void releaseCampScreen() {
		campScreen.release();
		campScreen = null;
		
}
	 public void handleCampKey(int key) {
			 campScreen.handleKey(key);
			
}
	 public void paintCamp(Painter graphics){
		 campScreen.draw(graphics);
	 }

	 public void createHeroScreen(HashMap params) {
		 heroScreen = new HeroScreen(this, params);
			
	}

	public void updateHeroScreen() {
		heroScreen.update();
		
	}
		 public void releaseHeroScreen() {
			heroScreen.release();
			heroScreen = null;
			
	}
		 public void handleHeroKey(int key) {
			 heroScreen.onKey(key);
			
	}
		 public void paintHero(Painter graphics) {
			 heroScreen.paint(graphics);
		}

		 public void createTavernScreen(HashMap params) {
			 tavernScreen = new TavernScreen(this, params);
			
		 }

		 public void updateTavernScreen() {
			tavernScreen.update();
			
		 }

		 public void releaseTavernScreen() {
			tavernScreen.release();
			tavernScreen = null;
			
		 }

		 public void handleTavernKey(int key) {
			 tavernScreen.handleKey(key);
			
		 }
		 public void paintTavern(Painter graphics){
			 tavernScreen.draw(graphics);
		 }
		 
		 public void createWorldMapScreen(HashMap params) {
			 worldMapScreen = new WorldMapScene(this, params);
			
		 }

		 public void updateWorldMap() {
			worldMapScreen.update();
			
		 }

		 public void releaseWorldMap() {
			worldMapScreen.release();
			worldMapScreen = null;
			
		 }

		 public void handleWorldMapKey(int key) {
			 worldMapScreen.onKey(key);
			
		 }
		 public void paintWorldMap(Painter graphics)
		 {
			 worldMapScreen.drawScene(graphics);
		 }

		 public void createEquipScreen(HashMap params) {
			 this.equipScreen = new EquipScreen(this, params);
			 
		 }

		 public void updateEquipScreen() {
			 equipScreen.update();
			
		 }

		 public void releaseEquipScreen() {
			 equipScreen.release();
			 equipScreen = null;
			
		 }

		 public void handleEquipKey(int key) {
			 equipScreen.handleKey(key);
			
		 }
		 public void createFusionScreen(HashMap params){
			 fusionScreen = new FusionScreen(this, params);
		 }
		public void updateFusionScreen(){
			fusionScreen.update();
		}
		public void handleFusionKey(int key){
			fusionScreen.onKeyPressed(key);
		}
		 public void releaseFusionScreen(){
			 fusionScreen.release();
			 fusionScreen = null;
		 }
		 
		 public void createRankScreen(HashMap params){
			 rankScreen = new RankScreen(this, params);
		 }
		public void updateRankScreen(){
			rankScreen.update();
		}
		 public void releaseRankScreen(){
			 rankScreen.release();
			 rankScreen = null;
		 }
		 
		 
		 public void createAlbumScreen(HashMap params) {
			 albumScreen = new AlbumScreen(this, params);
			 
		 }

		 public void updateAlbumScreen() {
			 albumScreen.update();
			
		 }

		 public void releaseAlbumScreen() {
			 albumScreen.release();
			 albumScreen = null;
			
		 }

		 public void createRecordScreen(HashMap params){
			 recordScreen = new RecordScreen(this, params);
		 }
		 
		public void updateRecordScreen(){
			recordScreen.update();
		}

		public void releaseRecordScreen(){
			recordScreen.release();
			recordScreen = null;
		}

	 public void updateOpeningScreen() {
		 openingScreen.update();
		
	 }

	 public void releaseOpeningScreen() {
		 openingScreen.release();
		 openingScreen = null;
		
	 }
	
	 public void paintOpening(Painter graphics)
	 {
		 openingScreen.draw(graphics);
	 }

	/**
	 * Keys are ignored entirely while a screen is busy, images are loading, or a load or
	 * transition is running.
	 */
	public void handleKeyPress(int key) {
		if (Screen.busy || ImageCache.loading || loading || transitioning) {
			return;
		}
		// Key 4 acts as back. It closes the message overlay first, otherwise the screen
		// controller, pressing the controller's cancel button through tapAt(0, 0) when one
		// exists.
		if (messageOverlay.isBusy() && key == 4) {
			messageOverlay.dismiss();
		} else if (screenController.isReady() && key == 4) {
			if (screenController.getCancelButton() == null) {
				screenController.close();
			} else {
				screenController.getCancelButton().tapAt(0, 0);
			}
		} else if ((key != 4 || !modalLayer.isActive()) && !tipView.isActive() && !popupView.isActive()) {
			switch (currentScreenId) {
			case -5:
				handleSplashKey(key);
				break;
			case -4:
				handleWarningKey(key);
				break;
			case -3:
				handleIdleKey(key);
				break;
			case -2:
				handleNoopKey(key);
				break;
			case -1:
				handleBlankKey(key);
				break;
			case 0:
				handleMainMenuKey(key);
				break;
			case 1:
				handleBattleKey(key);
				break;
			case 2:
				handleHelpScreenKey(key);
				break;
			case 3:
				handleShopViewKey(key);
				break;
			case 4:
				handleStageKey(key);
				break;
			case 5:
				handleRankingKey(key);
				break;
			case 6:
				handleRechargeKey(key);
				break;
			case 7:
				handleCityKey(key);
				break;
			case 8:
				handleTreasureKey(key);
				break;
			case 9:
				handleBarracksKey(key);
				break;
			case 10:
				handleCampKey(key);
				break;
			case 11:
				handlePreparationKey(key);
				break;
			case 12:
				handleTavernKey(key);
				break;
			case 13:
				handleWorldMapKey(key);
				break;
			case 14:
				handleFusionKey(key);
				break;
			case 15:
				handleEquipKey(key);
				break;
			case 16:
				handleRankKey(key);
				break;
			case 17:
				handleHeroKey(key);
				break;
			case 18:
				handleRecordKey(key);
				break;
			case 19:
				handleAlbumKey(key);
				break;
			case 20:
				handleOpeningKey(key);
				break;
			case 21:
				handleTroopSkillKey(key);
				break;
			case 22:
				handleAboutKey(key);
				break;
			case 23:
				handleOptionsKey(key);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * During a transition only the loading screen's end is watched. Once isFinished returns true,
	 * its bitmaps are released and normal updates resume on the next frame. While loadingScreen is
	 * null, transitioning stays set.
	 */
	public void updateCurrentScreen() {
		if (transitioning) {
			if (loadingScreen != null && loadingScreen.isFinished()) {
				transitioning = false;
				loadingScreen.releaseBitmaps();
				loadingScreen = null;
			}
		} else if (!loading && !ImageCache.loading) {
			// This branch, including the image flush, runs only when no load is active and
			// ImageCache is not loading.
			if (ImageCache.pending.size() > 0) {
				ImageCache.flush(false, false);
			}
			switch (currentScreenId) {
			case -5:
				updateSplashScreen();
				break;
			case -4:
				fadeWarningScreen();
				break;
			case -3:
				if (!paused) {
					onPrepare();
				}
				break;
			case -2:
				onSuspend();
				break;
			case -1:
				checkLoadingStatus();
				break;
			case 0:
				updateMainMenu();
				break;
			case 1:
				runBattleFrame();
				break;
			case 2:
				updateHelpScreen();
				break;
			case 3:
				updateShopView();
				break;
			case 4:
				updateStageScreen();
				break;
			case 5:
				updateRankingScreen();
				break;
			case 6:
				tickRechargeScreen();
				break;
			case 7:
				updateCityScene();
				break;
			case 8:
				updateTreasureScreen();
				break;
			case 9:
				updateBarracksScreen();
				break;
			case 10:
				updateCampScreen();
				break;
			case 11:
				updatePreparationScreen();
				break;
			case 12:
				updateTavernScreen();
				break;
			case 13:
				updateWorldMap();
				break;
			case 14:
				updateFusionScreen();
				break;
			case 15:
				updateEquipScreen();
				break;
			case 16:
				updateRankScreen();
				  break;
			case 17:
				updateHeroScreen();
				break;
			case 18:
				updateRecordScreen();
				  break;
			case 19:
				  updateAlbumScreen();
				  break;
			case 20:
				  updateOpeningScreen();
				  break;
			case 21:
				updateTroopSkillScene();
				break;
			case 22:
				 updateAboutScreen();
				 break;
			case 23:
				updateOptionsScreen();
				break;
			default:
				break;
			}
			// Tips and popups update after the screen. Notices are shown one at a time: the next
			// queued notice is taken only after drawScreen has cleared the current one.
			tipView.update();
			popupView.update();
			if (pendingNotices.size() > 0 && notice == null) {
				notice = ((Notice) pendingNotices.firstElement());
				pendingNotices.removeElementAt(0);
			}
		}
	}

	

	/**
	 * The background is drawn first. During a load from the splash (lastScreen -5) or toward the
	 * warning screen (pendingScreen -4), it is the logo at alpha 20 on carrier 2 when the logo
	 * bitmap exists, and otherwise an opaque white fill (-1). At all other times it is opaque
	 * black (-16777216).
	 */
	public void drawScreen(Painter painter) {
		if (loading && (lastScreen == -5 || pendingScreen == -4)) {
			painter.resetClip();
			if (SimCarrier.matchesCarrier(2)
					&& LogoScreen.logoBitmap != null) {
				BitmapUtil.drawBitmapAlpha(painter, LogoScreen.logoBitmap, 0, 0, 20);
			} else {
				BitmapUtil.fillScreen(painter, -1);
			}
		} else {
		    BitmapUtil.fillScreen(painter, -16777216);
		}
		// A transition draws only the loading screen over the background. During a plain load,
		// only the overlay layer is drawn.
		if (transitioning && loadingScreen != null) {
			loadingScreen.draw(painter);
		} else if (!loading && !ImageCache.loading) {
			switch (currentScreenId) {
			case -5:
					paintSplash(painter);
				break;
			case -4:
				paintWarning(painter);
				break;
			case -3:
				drawLoginFailure(painter);
				break;
			case -2:
				paintBlank(painter);
				break;
			case -1:
				drawErrors(painter);
				break;
			case 0:
				paintMainMenu(painter);
				break;
			case 1:
				paintBattle(painter);
				break;
			case 2:
				paintHelpScreen(painter);
				break;
			case 3:
				paintShopView(painter);
				break;
			case 4:
				paintStage(painter);
				break;
			case 5:
				paintRanking(painter);
				break;
			case 6:
				paintRecharge(painter);
				break;
			case 7:
				paintCity(painter);
				break;
			case 8:
				paintTreasure(painter);
				break;
			case 9:
				paintBarracks(painter);
				break;
			case 10:
				paintCamp(painter);
				break;
			case 11:
				paintPreparation(painter);
				break;
			case 12:
				paintTavern(painter);
				break;
			case 13:
				paintWorldMap(painter);
				break;
			case 14:
				paintFusion(painter);
				break;
			case 15:
				paintEquipScreen(painter);
				break;
			case 16:
				paintRank(painter);
				break;
			case 17:
				paintHero(painter);
				break;
			case 18:
				  paintRecord(painter);
				  break;
			case 19:
				  paintAlbum(painter);
				  break;
			case 20:
				  paintOpening(painter);
				  break;
			case 21:
				paintTroopSkillScene(painter);
				break;
			case 22:
				 paintAbout(painter);
				 break;
			case 23:
				paintOptions(painter);
				break;
			default:
				break;
			}
			// The layers after the screen are drawn in order, each covering the ones before: text
			// effects, tip, popup, modal layer, debug clips and debug overlay, the image-cache
			// overlay, then the notice. run draws the message overlay and screen controller after
			// all of these.
			textEffects.updateAndDraw(painter);
			if (tipView.isActive()) {
				tipView.draw(painter);
			}
			if (popupView.isActive()) {
				popupView.draw(painter);
			}
			if (modalLayer.isActive()) {
				modalLayer.draw(painter);
			}
			if (DebugLog.enabled){
				drawClips(painter);
			}
			if (DebugLog.overlayOn) {
				DebugLog.drawOverlay(painter);
			}
			if (ImageCache.showOverlay) {
				overlayLayer.draw(painter);
			}
			// Notices are not drawn on screen 1. Because only drawing can clear a notice, it stays
			// current until another screen draws it to completion.
			if (notice != null && currentScreenId != 1) {
				notice.draw(painter);
				if (notice.isDone()) {
					notice = null;
				}
			}
		} else {
			overlayLayer.draw(painter);
		}
	}



	/**
	 * Status 2 shows errorMessages[0] and status 3 shows errorMessages[1], both at the fixed
	 * position 269, 242. Any other status draws nothing.
	 */
	public void drawErrors(Painter graphics) {
		if (loadingStatus == 2 || loadingStatus == 3) {
			BitmapUtil.drawText(graphics, errorMessages[loadingStatus - 2], 269, 242, 0,
					24, -1);
		}
	}

	public void checkLoadingStatus() {
		switch (loadingStatus) {
		default:
			return;
		}
	}

	

	/**
	 * The countdown advances only when this method paints, which is once per rendered frame on
	 * screen -3. Frames are more than 44 ms apart, so 60 frames means the app exits after at least
	 * about 2.7 seconds.
	 */
	public void drawLoginFailure(Painter graphics) {
		if (loginFailed) {
			BitmapUtil.drawText(graphics, "登录失败",
					Screen.screenWidth / 2, Screen.height / 2, 0, 40, -1);
			loginFailFrames++;
			if (loginFailFrames >= 60) {
				MainMIDlet.app.exit(true);
			}
		}
		if (loadingStatus == 2 || loadingStatus == 3) {
			BitmapUtil.drawText(graphics, errorMessages[loadingStatus - 2], 269, 242, 0,
					24, -1);
		}
	}

	/**
	 * Setting both to 0 hides any error text, since only statuses 2 and 3 draw one.
	 */
	public void resetCounters(HashMap params) {
		loadingStatus = 0;
		loadingSubStatus = 0;
		 
	}
	
	public void initClips() {
		clips = new Vector();
	}

	/**
	 * Null clips are skipped. Duplicates are not checked, and removeClip removes only the first
	 * occurrence, so a clip added twice needs two removals.
	 */
	public void addClip(Button clip) {
		if (clip != null) {
			clips.addElement(clip);
		}
	}
	 /**
	  * Press routing stops at the first active layer: the popup, then the screen controller (OK
	  * button before cancel), then the message overlay. Only when none of these is active do the
	  * clips get the press. A hit clip gets onPress and pressAt, and the walk ends when pressAt
	  * returns true.
	  */
	 public void handlePointerPress(final int x, final int y) {
	        if (Screen.busy || ImageCache.loading || this.loading || this.transitioning) {
	            return;
	        }
	        if (popupView.isActive()) {
	            popupView.onPress(x, y);
	            return;
	        }
	        if (this.screenController.isReady()) {
	            Button clip;                      
        		
	            if ( (clip = this.screenController.getOkButton()).hasPressAt(x, y)) {
	                clip.onPress();
	                clip.pressAt(x, y);
	            }
	            else if ( (clip = this.screenController.getCancelButton()).hasPressAt(x, y)) {
	                clip.onPress();
	                clip.pressAt(x, y);
	            }
	            return;
	        }
	        if (this.messageOverlay.isBusy()) {
	            final Button clip = this.messageOverlay.getCurrentButton();
	            if (clip.hasPressAt(x, y)) {
	                clip.onPress();
	                clip.pressAt(x, y);
	            }
	            return;
	        }
	        // A null entry logs a message and ends the whole walk, so clips earlier in the vector
	        // get no press.
	        for (int i = this.clips.size() - 1; i >= 0; --i) {
	            final Button clip = (Button) this.clips.elementAt(i);
	            if (clip == null) {
	               DebugLog.logMessage("null");
	                return;
	            }
	            if (clip.hasPressAt(x, y)) {
	                clip.onPress();
	                if (clip.pressAt(x, y)) {
	                    return;
	                }
	            }
	        }
	 }
	public void handleIdleKey(final int key) {
	}

	 public void handleNoopKey(final int key) {
	}
	 /**
	  * Tap routing checks the popup, then the message overlay, then the screen controller, then
	  * the clips. A hit button whose tapAt returns true plays effect 8. On the overlay and
	  * controller, the hit button is released whether or not it handled the tap.
	  */
	 public void handlePointerTap(final int x, final int y) {
	        if (Screen.busy || ImageCache.loading || this.loading || this.transitioning) {
	            return;
	        }
	        if (popupView.isActive()) {
	            popupView.onTap(x, y);
	        }
	        else if (this.messageOverlay.isBusy()) {
	            final Button clip = this.messageOverlay.getCurrentButton();
	            if (clip.hasPressAt(x, y)) {
	                if (clip.tapAt(x, y)) {
	                    this.effectPlayer.play(8);
	                }
	                clip.release();
	            }
	        }
	        else if (this.screenController.isReady()) {
	            Button clip;
	            if ((clip = this.screenController.getOkButton()).hasPressAt(x, y)) {
	                if (clip.tapAt(x, y)) {
	                    this.effectPlayer.play(8);
	                }
	                clip.release();
	            }
	            else if ((clip = this.screenController.getCancelButton()).hasPressAt(x, y)) {
	                if (clip.tapAt(x, y)) {
	                    this.effectPlayer.play(8);
	                }
	                clip.release();
	            }
	        }
	        else {
	            // A clip that handles the tap plays effect 8 and ends the walk. A hit clip that
	            // does not handle it is released and the walk goes on.
	            for (int i = this.clips.size() - 1; i >= 0; --i) {
	                final Button clip = (Button) this.clips.elementAt(i);
	                if (!clip.hasPressAt(x, y)) {
	                    continue;
	                }
	                if (clip.tapAt(x, y)) {
	                    this.effectPlayer.play(8);
	                    return;
	                }
	                clip.release();
	            }
	        }
	    }
	   /**
	    * Skipped whenever any overlay layer is active. Otherwise every clip receives onPointerUp
	    * with no hit test here and no early exit, so each clip decides for itself whether the
	    * release concerns it.
	    */
	   public void handlePointerRelease(final int x, final int y) {
	        if (Screen.busy || ImageCache.loading || this.loading || this.transitioning || this.messageOverlay.isBusy() || this.screenController.isReady() || popupView.isActive()) {
	            return;
	        }
	        for (int i = this.clips.size() - 1; i >= 0; --i) {
	            ((Button)this.clips.elementAt(i)).onPointerUp(x, y);
	        }
	    }


	/**
	 * Under the message overlay only its current button follows the pointer, and under the screen
	 * controller only the OK button does. In both cases the button must be enabled.
	 */
	public void handlePointerMove(int x, int y) {
		if (Screen.busy || ImageCache.loading || loading
				|| transitioning) {
			return;
		}
		if (popupView.isActive()) {
			popupView.onMove(x, y);
			return;
		}
		if (messageOverlay.isBusy()) {
			Button clip;
			if ((clip = messageOverlay.getCurrentButton()).isEnabled()) {
				clip.moveAt(x, y);
			}
		} else if (screenController.isReady()) {
			Button clip;
			if ((clip = screenController.getOkButton()).isEnabled()) {
				clip.moveAt(x, y);
			}
		} else {
			// The first enabled clip whose moveAt returns true ends the walk.
			for (int i = clips.size() - 1; i >= 0; --i) {
				final Button clip;
				if ((clip = (Button) clips.elementAt(i)).isEnabled()
						&& clip.moveAt(x, y)) {
					return;
				}
			}
		}
	}
	
	
	/**
	 * The recharge screen is driven through tick, draw and onCommand instead of the update, paint
	 * and handleKey names used by most screens.
	 */
	public void tickRechargeScreen() {
		rechargeScreen.tick();
		
	}

	public void releaseRechargeScreen() {
		rechargeScreen.release();
		rechargeScreen = null;
	}

	public void paintRecharge(Painter graphics) {
		rechargeScreen.draw(graphics);
	}
	
	public void updateMainMenu() {
			mainMenu.update();
	}
	
	public void releaseMainMenu() {
	
			mainMenu.release();
			mainMenu = null;
		
	}
	public void createMainMenu(HashMap params) {
				mainMenu = new MainMenu(this, params);
		
	}

	public void createHelpScreen(HashMap params) {
		helpScreen = new HelpScreen(this, params);
	}
	
	 public void paintMainMenu(final Painter graphics) {
		 mainMenu.render(graphics);
	 }

	public void createStageScreen(final HashMap params) {
		this.stageScreen = new StageScreen(this, params);
		
	}

	public void paintStage(Painter graphics) {
		stageScreen.draw(graphics);
	}

	/**
	 * Preferences are saved before MainMIDlet reacts to the new surface size.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		SaveData.saveToPrefs();
		MainMIDlet.getInstance().onSurfaceChanged();
	}

	/**
	 * A fresh thread is made on every creation, since a Thread that has already run cannot be
	 * started again.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		gameThread = new Thread(this);
		stopped = false;
		gameThread.start();
		
	}
	/**
	 * Saving happens first. Setting stopped only asks the loop to end at its next check; it does
	 * not wait for the thread.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		SaveData.saveToPrefs();
		stopped  = true;
	}

	/**
	 * Wraps the rectangle and listener in a new Button. The button is not returned, so removeClip
	 * cannot be handed it directly.
	 */
	public void addClipRegion(int x, int y, int width,
			int height, PointListener listener) {
		clips.addElement(new Button(x, y, width, height, listener));

	}

	/**
	 * Null entries are logged with their index and skipped, so the rest of the array is still
	 * added.
	 */
	public void addClips(Button[] touchClips) {
		for (int i = 0; i < touchClips.length; ++i) {
			if (touchClips[i] == null) {
				DebugLog.logMessage("touchClips[" + i + "]=NULL");
			} else {
				addClip(touchClips[i]);
			}
		}
	}

	public void addClipGrid(Button[][] touchClips) {
		if (touchClips != null) {
			for (int i = 0; i < touchClips.length; i++) {
				addClips(touchClips[i]);
			}
		}
	}

	/**
	 * The clip is released even when it is not registered. A null argument is not released.
	 */
	public void removeClip(final Button clip) {
		if (clip != null) {
			clip.release();
		}
		if (clips.contains(clip)) {
			clips.removeElement(clip);
		}
	}

	public void removeClips(final Button[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; ++i) {
				if (array[i] == null) {
					DebugLog.logMessage("touchClips[" + i + "]=NULL");
				} else {
					this.removeClip(array[i]);
				}
			}
		}
	}

	/**
	 * Null rows and null entries are logged and skipped instead of stopping the removal.
	 */
	public void removeClipGrid(final Button[][] array) {
		if (array != null) {
			for (int i = 0; i < array.length; ++i) {
				if (array[i] == null) {
					DebugLog.logMessage("touchClips[" + i + "]=NULL");
				} else {
					this.removeClips(array[i]);
				}
			}
		}
	}

	public void clearClips() {
		clips.removeAllElements();
	}

	/**
	 * Called only when DebugLog.enabled is set. An exception from any clip's draw silently ends
	 * the pass, leaving the remaining clips undrawn for that frame.
	 */
	public void drawClips(Painter graphics) {
		try {
			for (int i = clips.size() - 1; i >= 0; --i) {
				((Button) clips.elementAt(i)).draw(graphics);
			}
		} catch (Exception e) {

		}
	}

	public void paintSplash(final Painter graphics) {
		splashScreen.draw(graphics);
	}

	public void paintWarning(Painter graphics) {
		warningScreen.drawScene(graphics);
	}

	public void updateSplashScreen() {
		splashScreen.update();
	}


	public void fadeWarningScreen() {
		warningScreen.fadeStep();
	}

	public void handleSplashKey(int key) {
		splashScreen.onKey(key);
	}

	public void handleWarningKey(int key) {
		warningScreen.onKey(key);
	}

	public void releaseWarningScreen() {
			warningScreen.release();
			warningScreen = null;
		
	}

	/**
	 * Takes no params and passes null to WelcomeScene.
	 */
	public void createWarningScreen() {
			warningScreen = new WelcomeScene(this, null);
		
	}


	public void createRechargeScreen(final HashMap params) {
			rechargeScreen = new RechargeScreen(this, params);
		
	}
	public void createSplashScreen(HashMap params) {
			splashScreen = new LogoScreen(this, params);
		
	}
	
	/**
	 * onEnter is the splash screen's last call before the field is dropped.
	 */
	public void releaseSplashScreen() {
		splashScreen.onEnter();
		splashScreen = null;
	}
	public void handleMainMenuKey(int key) {
		mainMenu.handleKey(key);
	}
	public void handleHelpScreenKey(int key) {
		helpScreen.handleKey(key);
	}
	public void handleRechargeKey(int key) {
		rechargeScreen.onCommand(key);
	}

	public void handleBlankKey(final int key) {

	}

	public void paintBlank(final Painter graphics) {
		
	}

	public void updateTroopSkillScene() {
		troopSkillScene.update();
		
	}
	public void createTroopSkillScene(HashMap params) {
			troopSkillScene = new TroopSkillScene(this, params);	
	
	}
	public void paintTroopSkillScene(Painter graphics) {
		troopSkillScene.render(graphics);
	}

	/**
	 * Each pass either draws one frame, if more than frameIntervalMillis has passed since the last
	 * frame, or sleeps. A frame runs under the holder's lock in this order: pending load, delayed
	 * actions, update, paint, then the message overlay and screen controller on top, with the
	 * optional fps counter and a red debug flash last.
	 */
	@Override
	public void run(){
		FpsOverlay fpsCounter = new FpsOverlay();
		Canvas canvas = null;
		paint = new Paint();
		while (!stopped) {
			frameStartMillis = System.currentTimeMillis();
			// For example, with lastFrameMillis at 1000 and an interval of 44, a frame runs only
			// once the clock passes 1044.
			if (frameStartMillis > frameIntervalMillis + lastFrameMillis) {
				frameElapsed = frameStartMillis - lastFrameMillis;
				lastFrameMillis = frameStartMillis;
				synchronized (surfaceHolder) {
					try {

	                    canvas = surfaceHolder.lockCanvas();
						Painter painter = new Painter(canvas, paint);
						painter.setColor(ColorHelper.rgb(0, 0, 36));
						// Drawing code works in logical coordinates, and this scale from
						// MainMIDlet maps them to the surface.
						canvas.scale(MainMIDlet.scaleX, MainMIDlet.scaleY);
						canvas.save();
						// Queued loads start before anything updates, so loading is already set
						// when this frame's update and paint check it.
						applyPendingLoad();
						updateDelayedActions();
						updateFrame();
						paintScreen(painter);
						if (messageOverlay.isBusy()) {
							messageOverlay.draw(painter);
						}
						if (screenController.isReady()) {
							screenController.render(painter);
						}
						if (DebugLog.showFps) {
							fpsCounter.draw(painter);
						}
						if (DebugLog.showFlash) {
							BitmapUtil.fillWithAlpha(painter, -65536, 96);
						}
					} catch (Exception e) {
						if (DebugLog.enabled) {
							e.printStackTrace();
						}
					} finally {
						// The canvas must be unlocked and posted even after a failure, because a
						// locked surface cannot be locked again for the next frame.
						if (canvas != null) {
							try {
								surfaceHolder.unlockCanvasAndPost(canvas);
							} catch (Exception e) {
							}
						}
					}
				}

				this.gcFrameCounter += 1;
				if (gcFrameCounter % 100 == 0) {
					System.gc();
				}
			} else {

				// For example, a last gap of 50 ms gives 44 - 50 = -6, so there is no sleep and
				// the loop checks the clock again. Before the first frame, frameElapsed is still 0
				// and the sleep is 44 ms.
				long sleepTime = frameIntervalMillis - frameElapsed;
				if (sleepTime > 0) {

					try {
						Thread.sleep(sleepTime);
					} catch (Exception e) {
					}

				}
			}
		}
		// Reached once the loop ends after stopped has been set.
		fpsCounter.release();
	}
}
