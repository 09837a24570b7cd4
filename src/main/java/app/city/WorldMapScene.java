/*
 * Drives a map screen with three main modes held in state: 0 shows building and tower buttons, 3
 * shows a grid of stage buttons for the chosen building, and 6 shows a tower dialog. Listeners and
 * keys only queue a mode through setPendingState; update applies it on the next frame through
 * setState, which removes the old mode's buttons from mainCanvas before adding the new mode's.
 * init builds the buttons from save data, and drawScene paints background, buildings, title, the
 * current mode's layer, the back button and any tower popups in that order.
 */
package app.city;

import android.graphics.NinePatch;
import android.graphics.Paint;
import android.util.Log;

import app.graphics.Painter;
import app.scene.TowerPassPopup;
import app.scene.TowerProgressPopup;
import iptv.draw.Bounds;
import iptv.draw.Button;
import iptv.draw.PingPongCounter;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;
import iptv.main.MainCanvas;
import iptv.player.SaveData2;
import iptv.player.SaveData;
import iptv.player.Screen;
import iptv.player.StageData;
import iptv.widget.DialogBox;
import iptv.widget.InfoPanel;
import iptv.widget.NumberDisplay;
import iptv.widget.SpriteSheet;

import java.util.HashMap;

public class WorldMapScene {
	/**
	 * Top-left corner of the stage grid, set by buildStageView and used when drawing its columns.
	 */
	int stageOffsetX;
	int stageOffsetY;
	final int panelWidth = 216;
	final int panelHeight = 80;
	private final int maxButtons = 12;
	private PingPongCounter tipPanel;
	private NinePatch pressedPatch;
	private NinePatch normalPatch;
	SpriteSheet mapSheet;
	private Button[] levelButtons;
	private Button towerButton;
	/**
	 * Thirteen top-left positions: indices 0 to 11 for buildings and 12 for the tower, which is
	 * why init caps unlockedCount at 12.
	 */
	final int[][] levelPositions = new int[][] { { 604, 337 }, { 267, 87 },
			{ 689, 192 }, { 729, 480 }, { 496, 29 }, { 981, 1 }, { 1011, 389 },
			{ 319, 295 }, { 90, 276 }, { 360, 447 }, { 1004, 587 },
			{ 16, 506 }, { 13, 98 } };
	private Button[][] stageButtons;
	private InfoPanel columnPanel;
	private InfoPanel cellPanel;
	private String mapImage;
	/**
	 * Selected building, set by BuildTapListener or TowerTapListener; 12 means the tower, and
	 * buildStageView and drawStageLevels read it.
	 */
	byte buildIndex;
	/**
	 * Column and row of the tapped stage button, written by StageTapListener.
	 */
	byte stageIndex;
	byte stageType;
	private String[] stageNames = { "world/map_z_15.png",
			"world/map_z_16.png", "world/map_z_17.png" };
	private TowerPassPopup towerPassPopup = null;
	private TowerProgressPopup towerProgressPopup = null;
	private boolean towerUnlocked = false;
	final int stageWidth = 300;
	final int stageHeight = 98;
	private Button backButton;
	private Button closeArea;
	private NumberDisplay starDisplay;
	private int unlockedCount;
    private Paint overlayPaint;
	DialogBox infoPanel;
	private Button closeButton;
	private Button challengeButton;
	private byte highlight;
	MainCanvas mainCanvas;
	/**
	 * Current mode; -128 means no mode's buttons are registered, which is how the scene starts and
	 * what release returns it to.
	 */
	byte state = -128;
	/**
	 * Starts at 0, so the first update already moves the scene from -128 into state 0.
	 */
	private byte pendingState = 0x0;

	public WorldMapScene(MainCanvas mainCanvas, HashMap data) {
		this.mainCanvas = mainCanvas;
		infoPanel = new DialogBox();
		init();

		// During tutorial step 1 the tip view points at the first building button.
		if (SaveData.getTeachStep(0) == 1) {

			MainCanvas.getInstance().tipView.focus(
					levelButtons[0].getX(),
					levelButtons[0].getY(), 70,
					levelButtons[0].getHeight());
		}
		// Only queued here: the state-0 buttons are registered on the first update, not in the
		// constructor.
		setPendingState((byte) 0);
		showGongCheng();
		showMiniMap();
		showTutorialHint();
	}

	private void drawBackground(Painter g) {
		BitmapUtil.drawImage(g, "world/map_x_1.png", 0, 0);
	}

	private void drawBuildings(Painter g) {
		// Draw level select icons

		for (int build = 0; build < levelButtons.length; build++) {
			// One image per unlocked building at its levelPositions entry; the tower image is
			// drawn separately at index 12 only when unlocked.
			BitmapUtil.drawImage(g, "world/map_g_" + (build + 1) + ".png",
					levelPositions[build][0], levelPositions[build][1]);
		}
		if (towerUnlocked) {
			BitmapUtil.drawImage(g, "world/map_g_13.png",
					levelPositions[12][0],
					levelPositions[12][1]);
		}
	}

	private void buildButtons() {
		// A new back button is made each time state 0 is entered and registered with the level
		// buttons and, when unlocked, the tower button; hideButtons removes the same set.
		backButton = new Button(522, 637, 213, 80, new BackToCityListener(this));
		mainCanvas.addClip(backButton);
		mainCanvas.addClips(levelButtons);
		if (towerUnlocked)
			mainCanvas.addClip(towerButton);
	}

	private void drawTitle(Painter g) {
		BitmapUtil.drawImage(g, "font/zi_130.png", 20, 10);
		BitmapUtil.drawImage(g, "font/zi_56.png", 210, 20);
		if (starDisplay != null)
			starDisplay.draw(g);

	}

	private void buildStageView() {
		columnPanel = InfoPanel.create(228, 250, 240, 330, (byte) 4);
		cellPanel = InfoPanel.create(248, 270, 222, 90, (byte) 3);
		// The image and the button grid depend on buildIndex, so it must be set before state 3 is
		// entered; there is one column per entry in StageData.stageCounts for the building.
		mapImage = "world/map_z_" + (buildIndex + 1) + ".png";
		stageButtons = new Button[StageData.stageCounts[buildIndex].length][];
		// Centres the columns: if Screen.width were 1280 with 3 columns, (1280 - 900) >> 1 = 190.
		stageOffsetX = (Screen.width - stageButtons.length * stageWidth) >> 1;
		stageOffsetY = 260;
		// The sheet is 100 pixels wider than the columns and 600 high; MapTouchListener uses its
		// bounds to decide whether a tap closes the view.
		mapSheet = new SpriteSheet(mapImage, stageButtons.length * stageWidth
				+ 100, 600);
		for (byte i = 0; i < stageButtons.length; i++) {
			// Each column gets only as many buttons as SaveData reports open, stacked 98 pixels
			// apart from y 260; the listener gets column i as stage and row j as type.
			stageButtons[i] = new Button[SaveData.getStageOpen(buildIndex, i)];
			for (byte j = 0; j < stageButtons[i].length; j++) {
				stageButtons[i][j] = new Button(stageOffsetX + (i * stageWidth),
						stageOffsetY + (j * stageHeight), stageWidth,
						stageHeight,
						new StageTapListener(this, i, j));
			}
		}
		if (SaveData.getTeachStep(0) == 1) {

			MainCanvas.getInstance().tipView.focus(
					stageButtons[0][1].getX(),
					stageButtons[0][1].getY(), 70,
					stageButtons[0][1].getHeight());
		}
		// closeArea lets taps outside the sheet send the map back to state 0.
		mainCanvas.addClip(closeArea);
		mainCanvas.addClipGrid(stageButtons);
	}

	private void drawBackButton(Painter g) {
		// The back button is drawn only in state 0 and only while no popup is open.
		if ((towerPassPopup == null) && (towerProgressPopup == null)) {
			switch (state) {
			case 0:
				if (backButton.isPressed()) {
					BitmapUtil.drawPatch(g, pressedPatch, backButton);
				} else {
					BitmapUtil.drawPatch(g, normalPatch, backButton);
				}
				BitmapUtil.drawImage(g, "font/zi_0.png",
						backButton.getX(), backButton.getY(), 96);
			}

		}
	}

	private void showTowerDialog() {
		// The dialog depends on towerUnlocked: unlocked, it offers the next floor,
		// SaveData.getTowers() + 1, with challenge and close buttons; locked, it shows only the
		// unlock condition with the close button.
		mainCanvas.addClip(closeArea);
		if (towerUnlocked) {
			Log.v("Jonwell", "allGongChengClear = true");
			mainCanvas.addClip(challengeButton);
			infoPanel.show(
					"通天塔共100层，您即将挑战第" + (SaveData.getTowers() + 1) + "层",
					(byte) 2, (byte) 1);
		} else {
			infoPanel.show("通过第6关武将战后解锁通天塔!", (byte) 1, (byte) 0);
		}
		mainCanvas.addClip(closeButton);
	}

	private void drawStageLevels(Painter g) {
		if (mapSheet != null) {
			mapSheet.draw(g);
		}
		// Every column draws three rows; rows beyond the open count show the locked image map_z_14
		// in place of a button image.
		for (int col = 0; col < stageButtons.length; col++) {
			BitmapUtil.drawImage(g, stageNames[col], stageOffsetX
					+ (col * stageWidth) + 150, stageOffsetY - 50, 96);
			columnPanel.draw(g, stageOffsetX + (col * stageWidth) + 150,
					stageOffsetY - 18, 80);
			for (int row = 0; row < 3; row++) {
				cellPanel.draw(g, stageOffsetX + (col * stageWidth) + 150,
						stageOffsetY + row * stageHeight + 49, 96);
				if (row < stageButtons[col].length) {
					BitmapUtil.drawImage(g, "world/map_x_" + (row + 5)
							+ ".png", stageButtons[col][row].getX(),
							stageButtons[col][row].getY(), 96);

					BitmapUtil.drawImage(g, "gui/ui_51.png", stageButtons[col][row].getX()
							- 111, stageButtons[col][row].getY() - 45, 96);
				} else {
					BitmapUtil.drawImage(g, "world/map_z_14.png", stageOffsetX
							+ (col * stageWidth) + 150, stageOffsetY + row
							* stageHeight + 49, 96);
				}
				// Star marks are skipped for the tower index; a stars value of exactly 1 draws
				// ui_50 over the button.
				if (buildIndex < 12) {
					int stars = SaveData.getStars(buildIndex, col, row);
					if (stars == 1) {
						BitmapUtil.drawImage(g, "gui/ui_50.png", stageButtons[col][row].getX()
								- 111, stageButtons[col][row].getY() - 45, 96);
					}
				}
			}
		}
	}

	private void updateHighlight() {
		// Records which dialog button is held (1 challenge, 2 close, 0 none) for infoPanel.draw.
		if (challengeButton.isPressed()) {
			highlight = 1;
		} else if (closeButton.isPressed()) {
			highlight = 2;
		} else {
			highlight = 0;
		}

	}

	public void init() {
		ImageCache.preload("font/zi_0.png");
		ImageCache.preload("gui/ui_0.png");
		overlayPaint = new Paint();
		overlayPaint.setAlpha(128);
		for (int i = 0; i < 6; i++) {
			ImageCache.preload("world/map_x_" + (i + 1) + ".png");
		}
		tipPanel = new PingPongCounter((byte) 5);
		pressedPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
		normalPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
		unlockedCount = 0;
		// Counts buildings open from index 0 up to the first closed one. Example: 4 buildings, all
		// open, with the last one's final-column second-row stars nonzero, gives 5, one more
		// button than the save reports open.
		int stageCount = SaveData.getStageCount();
		for (int i = 0; i < stageCount; i++) {
			if (SaveData.getStageOpen(i, 0) > 0) {
				unlockedCount++;
				// the last open building also shows the next one once its final stage's second level is cleared
				if (i == stageCount - 1) {
					if (SaveData.getStars(i, StageData.stageCounts[i].length - 1, 1) != 0) {
						unlockedCount++;
					}
				}
			} else {
				break;
			}
		}
		// Capped at 12 so level buttons never use levelPositions[12], the tower slot.
		if (unlockedCount > maxButtons) {
			unlockedCount = maxButtons;
		}
		// The tower opens from a nonzero getStars(5, 1, 1) or from the saved flag.
		towerUnlocked = SaveData.getStars(5, 1, 1) > 0
				|| SaveData2.getFlag("openTongTianTa");

		// Counts every stage with a nonzero star value, not the sum of the values, for the title's
		// number display.
		int starCount = 0;
		for (int i = 0; i < SaveData.getStarStageCount(); i++) {
			for (int row = 0; row < SaveData.getStarRows(i); row++) {
				for (int stage = 0; stage < SaveData.getStarCount(i, row); stage++) {
					starCount += SaveData.getStars(i, row, stage) != 0 ? 1 : 0;
				}
			}
		}
		starDisplay = new NumberDisplay("font/zi_4.png", starCount, 250,
				0, 20);
		// Buttons are sized from each building's image, so the image is preloaded before its
		// button is made.
		levelButtons = new Button[unlockedCount];
		for (byte i = 0; i < levelButtons.length; i = (byte) (i + 1)) {
			ImageCache.preload("world/map_g_" + (i + 1) + ".png");
			levelButtons[i] = new Button(levelPositions[i][0],
					levelPositions[i][1], ImageCache.getWidth("world/map_g_"
							+ (i + 1) + ".png"), ImageCache
							.getHeight("world/map_g_" + (i + 1) + ".png"),
					new BuildTapListener(this, i));

		}
		if (towerUnlocked) {
			ImageCache.preload("world/map_g_13.png");
			towerButton = new Button(levelPositions[12][0],
					levelPositions[12][1], ImageCache
							.getWidth("world/map_g_13.png"),
					ImageCache.getHeight("world/map_g_13.png"),
					new TowerTapListener(this));
		}
		// Full-screen button used in states 3 and 6 so taps outside the sheet or dialog reach
		// MapTouchListener.
		closeArea = new Button(0, 0, Screen.width, Screen.height, new MapTouchListener(this));
		// The challenge button sits on the dialog's OK slot and is added only when the tower is
		// unlocked.
		challengeButton = new Button(infoPanel.getOkBounds(), new BossButtonListener(this));

		// With the tower locked, the close button takes the left slot, otherwise the right one. This
		// matches the different show arguments in showTowerDialog.
		Bounds closeBounds = (!this.towerUnlocked) ? this.infoPanel
				.getOkBounds() : this.infoPanel
				.getCancelBounds();

		closeButton = new Button(closeBounds, new CloseListener(this));
	}

	private void hideButtons() {
		mainCanvas.removeClips(levelButtons);
		mainCanvas.removeClip(backButton);
		if (towerUnlocked) {
			mainCanvas.removeClip(towerButton);
		}
	}

	private void hideStageView() {
		mainCanvas.removeClip(closeArea);
		mainCanvas.removeClipGrid(stageButtons);
		mainCanvas.removeClip(backButton);
	}

	private void hideTowerDialog() {
		infoPanel.close();
		mainCanvas.removeClip(closeArea);
		mainCanvas.removeClip(challengeButton);
		mainCanvas.removeClip(closeButton);
	}

	private void releaseGongCheng() {
		if (towerPassPopup != null) {
			towerPassPopup.release();
			towerPassPopup = null;
		}
	}

	private void releaseMiniMap() {
		if (towerProgressPopup != null) {
			towerProgressPopup.release();
			towerProgressPopup = null;
		}
	}

	private void showGongCheng() {
		// A popup is made only when its save value is 1 and none exists yet, so the effect plays
		// once per popup; the back button stays hidden until closePopup releases it.
		if (SaveData.getTowerPass() == 1){
			if (towerPassPopup == null){
				towerPassPopup = new TowerPassPopup(this);
				MainCanvas.getInstance().effectPlayer.play(13);
			}
		}	
	}

	private void showMiniMap() {
		if (SaveData.getTowerProgress() == 1){
			if (towerProgressPopup == null){
				towerProgressPopup = new TowerProgressPopup(this);
				MainCanvas.getInstance().effectPlayer.play(13);
			}
		}	
	}

	private void showTutorialHint() {
		// Checks the pairs in order and shows at most one hint: the first passive skill still at 0
		// whose matching building's first stage has a stars value of exactly 1.
		if (SaveData.getPassiveSkill(4) == 0
				&& SaveData.getStars(1, 0, 0) == 1) {
			mainCanvas.modalLayer.showHint((byte)17);
		} else if (SaveData.getPassiveSkill(5) == 0
				&& SaveData.getStars(2, 0, 0) == 1) {
			mainCanvas.modalLayer.showHint((byte)18);
		} else if (SaveData.getPassiveSkill(6) == 0
				&& SaveData.getStars(3, 0, 0) == 1) {
			mainCanvas.modalLayer.showHint((byte)19);
		} else if (SaveData.getPassiveSkill(7) == 0
				&& SaveData.getStars(4, 0, 0) == 1) {
			mainCanvas.modalLayer.showHint((byte)20);
		}
	}

	public void setState(byte code) {
		// Tears down the old mode's buttons, then builds the new mode's; codes with no case, such
		// as -128 and 8, add nothing, so entering them leaves the map with the old mode's buttons
		// removed.
		switch (state) {
		case 0:
			hideButtons();
			break;
		case 3:
			hideStageView();
			break;
		case 6:
			hideTowerDialog();
			break;
		}
		state = code;

		switch (state) {
		case 0:
			buildButtons();
			break;
		case 3:
			buildStageView();
			break;
		case 6:
			showTowerDialog();
			break;
		}
	}

	/**
	 * Key 4 leaves for the city from state 0 unless the tutorial is busy. From state 3 it returns
	 * to state 0.
	 */
	public void onKey(int keyCode) {
		switch (state) {
		case 0:
			switch (keyCode) {
			case 4:
				// The back key is ignored while the modal layer is active.
				if (!mainCanvas.modalLayer.isActive()) {
					exitToCity();
				}
				break;
			}
			break;
		case 3:
			switch (keyCode) {
			case 4:
				setPendingState((byte) 0);
				break;
			}
			break;
		}
	}

	public void drawScene(Painter g) {
		drawBackground(g);
		drawBuildings(g);
		drawTitle(g);

		// Mode layers are drawn between the title and the back button, and popups last, so they
		// cover everything else.
		switch (state) {
		case 3:
			drawStageLevels(g);
			break;
		case 6:
			if (this.infoPanel.isShowing()) {
				infoPanel.draw(g, highlight);
			}
			break;
		}
		drawBackButton(g);
		drawOverlays(g);
	}

	public void release() {
		// Leaving the state removes its buttons, which the next screen would otherwise receive.
		setState((byte) -128);
	}

	/**
	 * Code 0 releases the zero popup and code 1 releases the one popup. The back button is drawn
	 * again once both are null.
	 */
	public void closePopup(byte popup) {
		switch (popup) {
		case 0:
			releaseGongCheng();
			break;
		case 1:
			releaseMiniMap();
			break;
		}
	}

	public void drawOverlays(Painter g) {
		if (towerPassPopup != null)
			towerPassPopup.draw(g);
		if (towerProgressPopup != null)
			towerProgressPopup.draw(g);
	}

	public void update() {
		// Applies a queued state at most once per frame. Copying state back stops it from
		// being applied again.
		if (pendingState != state) {
			setState(pendingState);
			pendingState = state;
		}
		// tipPanel advances only in state 0, and the dialog highlight is recomputed only in state
		// 6.
		switch (state) {
		case 0:
			tipPanel.advance();
			break;
		case 6:
			updateHighlight();
			break;
		}
	}

	public void setPendingState(byte state) {
		pendingState = state;
	}
	
	/**
	 * 共用的退出到主城
	 */
	public void exitToCity(){
		// Queues screen 7, the same screen WelcomeScene goes to; the back button and key 4 in
		// state 0 both use it.
		mainCanvas.setPendingScreen((byte) 7, null);
	}
	
}
