/*
 * Runs the horizontally scrolling city hub. The hub has a two-layer background, ten tappable role
 * sprites with label icons, an optional gift role, floating coin tips and a small state machine
 * for overlays. Callers request a state with setPendingState, and update applies it through
 * switchState at the start of the next frame, which tears down the old state's buttons or panels
 * and builds the new ones. render always draws the city layers, then only the overlay of the
 * current sceneState (0 browsing, 1 task panel, 2 exit dialog, 4 gift popup). Touches arrive
 * through the PointListener methods: a press records the start, a move becomes a drag past 10 px,
 * and a tap hit-tests roles when no drag happened, while update polls button presses to scroll.
 */
package app.city;

import android.graphics.Bitmap;
import android.graphics.Paint;

import app.scene.MessageOverlay;
import carrier.billing.SimCarrier;
import app.graphics.Painter;
import iptv.effect.AmbientEffects;
import iptv.effect.ScrollBackground;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;
import iptv.draw.Bounds;
import iptv.draw.Button;
import iptv.draw.HitTest;
import iptv.draw.PingPongCounter;
import iptv.draw.PointListener;
import iptv.draw.Projectile;
import iptv.main.MainCanvas;
import iptv.main.MainMIDlet;
import iptv.player.TaskRecord;
import iptv.player.SaveData;
import iptv.player.Screen;
import iptv.sprite.AnimatedSprite;
import iptv.widget.NumberDisplay;
import iptv.widget.DialogBox;
import mm.redeem.RedeemCallback;
import mm.redeem.RedeemDialog;

import java.util.HashMap;
import java.util.Vector;

/**
 * Acts as the listener of the full-screen scrollArea button, so presses, moves and taps on the
 * city background reach onPressAt, onMoveAt and onTapAt below.
 */
public class CityScene implements PointListener {

    /**
     * Current horizontal scroll in background pixels, subtracted from every world x coordinate
     * when drawing and hit-testing. Being static, it keeps its value across new CityScene
     * instances; setScroll clamps it only when it is written.
     */
    public static int scrollOffset;
    private NumberDisplay textFont; 
    private AnimatedSprite coinRole; 
    private AnimatedSprite[] cityRoles; 
    private String lastCityIcon; 
    private Bitmap backgroundFar; 
    private Bitmap backgroundNear; 
    private Bitmap serviceIcon; 
    /**
     * touchDownX and scrollStart are the finger x and the scroll offset captured by onPressAt;
     * onMoveAt derives dragScroll from them.
     */
    private int touchDownX; 
    private int scrollStart; 
    /**
     * Scroll target computed during a drag; applyDragScroll applies it on each update while the
     * scroll area stays pressed.
     */
    private int dragScroll; 
    /**
     * fadeValue drives the arrow alpha and pulseValue the highlight ring; update advances both
     * once per frame, and only in state 0.
     */
    private PingPongCounter fadeValue; 
    private PingPongCounter pulseValue; 
    /**
     * Set by checkPendingTips when any task has a pending tip; while set, drawHighlight draws a
     * ring over role 5.
     */
    boolean hasPendingTips; 
    private Paint strokePaint; 
    private ScrollBackground scrollBackground; 
    private AmbientEffects ambientEffects; 
    /**
     * Coin tips in flight toward the coin bar; updateFloatingTips pays out each finished one and
     * removes it.
     */
    public Vector floatingTips; 
    private Loader taskPanel;
    private DialogBox talkDialog; 
    private GiftPopup giftPopup; 
    private Button yesButton; 
    private Button noButton; 
    private Button leftArrow; 
    private Button rightArrow; 
    private Button scrollArea; 
    private final byte initialState = 10;
    /**
     * 0 when no button is held, 1 while yes is pressed, 2 while no is pressed; recomputed each
     * update in state 2 and passed to talkDialog.draw.
     */
    private byte talkState = 0;
    /**
     * Active overlay state. It starts at -128 and pendingState at -111, so the two differ and the
     * first update runs switchState with whatever checkStartState requested; none of the teardown
     * cases match -128.
     */
    public byte sceneState = -128; 
    public byte pendingState = -111; 
    /**
     * World positions where each city role sprite is drawn; x is scrolled and y is fixed. Index i
     * matches roleFiles[i], iconPositions[i] and the handleMenuAction case run when that role is
     * tapped.
     */
    final int roleHotspots[][] = {
        {
            274, 699
        }, {
            2380, 602
        }, {
            2081, 366
        }, {
            1804, 593
        }, {
            1303, 574
        }, {
            681, 219
        }, {
            255, 492
        }, {
            874, 659
        }, {
            1597, 233
        }, {
            1032, 511
        }
    };
    /**
     * Draw position of the gift role, which appears only while SaveData.getPassiveForced() is 0.
     */
    private final int extraRolePos[] = {
        559, 598
    }; 
    /**
     * Positions of each role's label icon, used both to draw it and as the point its tap box is
     * centred on in hitTestRoles.
     */
    private final int iconPositions[][] = {
        {
            276, 602
        }, {
            2389, 671
        }, {
            2073, 481
        }, {
            1795, 630
        }, {
            1300, 660
        }, {
            680, 54
        }, {
            437, 370
        }, {
            885, 682
        }, {
            1612, 411
        }, {
            1030, 174
        }
    };
    private final int extraIconPos[] = {
        559, 660
    }; 
    /**
     * Indices 0 and 1 share one sprite file; drawRoles and hitTestRoles also give both the zhu1
     * icon, and handleMenuAction sends both to screen 13.
     */
    private final String roleFiles[] = {
        "city/chuansong.role", "city/chuansong.role", "city/bingying.role", "city/qingwa.role", "city/shangren.role", "city/fukongdao.role", "city/jiuguan.role", "city/paihang.role", "city/wujiangying.role", "city/duobaoge.role"
    }; 
    /**
     * Only the last entry is read, by initExtraRole.
     */
    protected final String extraRoleFiles[] = {
        "city/anniu_5.role", "city/anniu_4.role"
    }; 
    /**
     * Only the last entry is read, as the gift role's label icon.
     */
    private final String iconFiles[] = {
        "city/zhu11.png", "city/zhu13.png"
    }; 
    /**
     * Farthest scroll, set in initScene to backgroundFar's width minus the screen width; for
     * example, a 2560 px layer on a 960 px screen gives 1600.
     */
    private int maxScroll; 
    /**
     * onMoveAt starts a drag once the finger has moved more than this many pixels.
     */
    private final int maxDragGap = 10; 
    /**
     * True once the current touch has moved past maxDragGap, which stops onTapAt from treating the
     * end of a drag as a tap; onPressAt resets it at each press.
     */
    private boolean dragging; 

    /**
     * Side menu built in initMenu; item id 999 is the gift entry, present only while the gift is
     * not bought.
     */
    CityPanel serviceMenu; 
    RedeemDialog resourceLoader; 
    /**
     * giftType and giftFlag are handed to the GiftPopup built when state 4 is entered;
     * hitTestRoles sets giftType to 1 for the gift role.
     */
    boolean giftFlag;
    int giftType; 
    public MainCanvas canvas;
    private AnimatedSprite extraRole; 

    /**
     * canvas is assigned before initScene because switchState and handleMenuAction later reach the
     * canvas through this field.
     */
    public CityScene(MainCanvas gameCanvas, HashMap params) {
        dragging = false;
        giftFlag = false;
        canvas = gameCanvas;
        initScene();
    }

    // Clamps the scroll offset to the range [0, maxScroll].
    private void setScroll(int newScrollValue) {
        // Example with maxScroll 1600: -30 becomes 0, 1700 becomes 1600, and 800 is kept.
        scrollOffset = newScrollValue >= 0 ? newScrollValue > maxScroll ? maxScroll : newScrollValue : 0;
    }

    /**
     * Draws a pulsing ring over role 5, and only while hasPendingTips is set.
     */
    private void drawHighlight(Painter g) {
        if (hasPendingTips) {
            // Maps the pulse counter to alpha: a value of 50 gives 80*255/100 = 204. The result is
            // clamped to 0..255 in case the sum leaves that range.
            int currentAlpha = (pulseValue.getValue() + 30) * 255 / 100;
            currentAlpha = currentAlpha < 0 ? 0 : currentAlpha <= 255 ? currentAlpha : 255;
            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAlpha(fadeValue.getValue() * 255 / 100);
            strokePaint.setAlpha(currentAlpha);
            // Offsets the ring by 24 px on both axes from role 5's hotspot, and by scrollOffset on
            // x, so it moves with the city.
            g.getCanvas().drawBitmap(ImageCache.get("gui/ui_61.png").getBitmap(), roleHotspots[5][0] - 24 - scrollOffset, roleHotspots[5][1] - 24, strokePaint);
        }
    }

    /**
     * Shows each arrow only while scrolling that way is still possible, so the left arrow hides at
     * 0 and the right one at maxScroll. Both fade with fadeValue; for example, a value of 50 gives
     * alpha 127.
     */
    private void drawArrows(Painter g) {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAlpha(fadeValue.getValue() * 255 / 100);
        if (scrollOffset > 0) {
            g.getCanvas().drawBitmap(ImageCache.get("gui/ui_52.png").getBitmap(), leftArrow.x, leftArrow.y, strokePaint);
        }
        if (scrollOffset < maxScroll) {
            g.getCanvas().drawBitmap(ImageCache.get("gui/ui_53.png").getBitmap(), rightArrow.x, rightArrow.y, strokePaint);
        }
    }

    /**
     * Runs the action for a tapped role index: most cases queue another screen on the canvas, 5
     * opens the task panel state and 3 toggles sound. Returns true for 0 to 2 and 4 to 9, and
     * false for 3 and for any other index.
     */
    boolean handleMenuAction(int index) {
        boolean handled = true;
        switch (index) {
            case 0: // '\0'
            case 1:
                canvas.setPendingScreen((byte) 13, null);
                break;

            case 2: // '\002'
                canvas.setPendingScreen((byte) 9, null);
                break;

            case 3: // '\003'
                // Toggles the sound setting.
                MainCanvas.getInstance().effectPlayer.play(9);
                handled = Screen.soundOn;
                Screen.soundOn = !handled ? true : false;
                // Turning sound on plays effect 9 a second time, after the one at the top of the
                // case, and restarts track 0; turning it off stops playback.
                if (Screen.soundOn) {
                    MainCanvas.getInstance().effectPlayer.play(9);
                    MainCanvas.getInstance().soundPlayer.playTrack(0);
                } else {
                    MainCanvas.getInstance().soundPlayer.stopPlayback();
                }
                // Keeps role 3's sprite frame in step with the new setting.
                refreshSoundIcon();
                // handled held the old sound setting only as a temporary; the toggle reports false.
                handled = false;
                break;

            case 4: // '\004'
                canvas.setPendingScreen((byte) 3, null);
                break;

            case 5: // '\005'
                setPendingState((byte) 1);
                break;

            case 6: // '\006'
                canvas.setPendingScreen((byte) 12, null);
                break;

            case 7: // '\007'
                canvas.setPendingScreen((byte) 5, null);
                break;

            case 8: // '\b'
                canvas.setPendingScreen((byte) 10, null);
                break;

            case 9: // '\t'
                canvas.setPendingScreen((byte) 8, null);
                break;

            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Draws the coin sprite and total at the fixed screen point (800, 48), which is also the
     * target addFloatingTip gives each tip.
     */
    private void drawCoinBar(Painter g) {
        coinRole.drawAt(g, 800, 48);
        textFont.draw(g, 860, 48, SaveData.getCoins(), 36);
    }

    /**
     * Checks roles in index order and runs the first one whose sprite or label-icon box contains
     * the point, returning at once, so overlapping roles resolve to the lower index. Only when no
     * role hits does it test the gift role, which exists only while passive-forced is 0.
     */
    private boolean hitTestRoles(int x, int y) {
        boolean hit = false;
        for (byte index = 0; index < cityRoles.length; index++) {
            String icon;
            switch (index) {
                case 0: // '\0'
                    icon = "city/zhu1.png";
                    break;

                case 7: // '\007'
                    icon = lastCityIcon;
                    break;
                default:
                    icon = "city/zhu" + index + ".png";
                    break;
            }

            // The icon box is width by height, with its corner half an icon left of and above the
            // scrolled icon position. For example, an 80x60 icon at (276, 602) with scrollOffset
            // 100 starts at (136, 572).
            int width = ImageCache.getWidth(icon);
            int height = ImageCache.getHeight(icon);
            if (HitTest.containsPoint(cityRoles[index], x, y) || HitTest.containsRelative(iconPositions[index][0] - scrollOffset - width / 2, iconPositions[index][1] - height / 2, width, height, x, y)) {
                handleMenuAction(index);
                hit = true;
                return hit;
            }
        }

        if (SaveData.getPassiveForced() == 0) {
            int width = ImageCache.getWidth(iconFiles[iconFiles.length - 1]);
            int height = ImageCache.getHeight(iconFiles[iconFiles.length - 1]);
            if (HitTest.containsPoint(extraRole, x, y) || HitTest.containsRelative(extraIconPos[0] - scrollOffset - width / 2, extraIconPos[1] - height / 2, width, height, x, y)) {
                // switchState passes giftType to the GiftPopup it builds when state 4 is entered
                // on the next update.
                giftType = 1;
                // Opens gift popup 1; giftFlag is left as it is.
                setPendingState((byte) 4);

                hit = true;
            }
        }
        return hit;
    }

    /**
     * Draws each role sprite and label icon with the same index-to-icon choice as hitTestRoles. It
     * then draws the gift role under the same passive-forced check that created it in
     * initExtraRole, since extraRole stays null otherwise.
     */
    private void drawRoles(Painter g) {
        for (int i = 0; i < cityRoles.length; i++) {
            cityRoles[i].drawAt(g, roleHotspots[i][0] - scrollOffset, roleHotspots[i][1]);

            if (i == 7) {
                BitmapUtil.drawImage(g, lastCityIcon, iconPositions[i][0] - scrollOffset, iconPositions[i][1], 96);
            } else {
                BitmapUtil.drawImage(g, i == 0 ? "city/zhu1.png" : "city/zhu" + i + ".png", iconPositions[i][0] - scrollOffset, iconPositions[i][1], 96);
            }
        }

        if (SaveData.getPassiveForced() == 0) {
            extraRole.drawAt(g, extraRolePos[0] - scrollOffset, extraRolePos[1]);
            BitmapUtil.drawImage(g, iconFiles[iconFiles.length - 1], extraIconPos[0] - scrollOffset, extraIconPos[1], 96);
        }
    }

    // backgroundNear scrolls proportionally so both layers reach their right edges together.
    private void drawBackground(Painter g) {
        // Example: a far width of 2560, a near width of 1280 and a screen of 960 give a near x of
        // -scrollOffset*320/1600, so scroll 1600 moves it by -320. The near layer is drawn first,
        // so the far layer, moving at full speed, paints over it.
        BitmapUtil.drawBitmap(g, backgroundNear, -scrollOffset * (backgroundNear.getWidth() - Screen.width) / (backgroundFar.getWidth() - Screen.width), 0, 20);
        BitmapUtil.drawBitmap(g, backgroundFar, -scrollOffset, 0, 20);
    }

    /**
     * Builds the service menu and picks lastCityIcon. initScene must call it before loading role
     * icons, because index 7 loads lastCityIcon.
     */
    private void initMenu() {
        serviceMenu = new CityPanel();
        Runnable redeemAction = new Runnable() {

            @Override
            public void run() {
                startService();
            }
        };
        serviceMenu.addItem("city/service.png", true, redeemAction);
        serviceMenu.addItem("city/anniu_8.png", true, new HelpTask(this));
        // Carrier types 2 and 3 add a main menu entry and fall through to the break; all other
        // types add nothing here.
        switch (SimCarrier.carrierType) {
            case 2:
            case 3: //'\003'
                serviceMenu.addItem("city/ui_64.png", true, new MainMenuTask(this));
            case 0: //'\0'
            case 1: // '\001'
            default:
                break;
        }
        serviceMenu.addItem("city/anniu_2.png", true, new AboutTask(this));
        serviceMenu.addItem("city/anniu_1.png", false, new ExitTask(this));
        // Id 999 lets initExtraRole remove this entry once the gift has been bought.
        if (SaveData.getGiftBought() == 0) {
            serviceMenu.addItemAt("city/anniu_5.png", false, 999, new GiftTask(this));
        }
        // Every path leaves lastCityIcon set: the cached state picks zhu10, and otherwise every
        // carrier type picks zhu7.
        if (SimCarrier.useCachedState) {
            lastCityIcon = "city/zhu10.png";
        } else {
            switch (SimCarrier.carrierType) {
                case 2:
                case 3: //'\003'
                    lastCityIcon = "city/zhu7.png";
                default:
                    lastCityIcon = "city/zhu7.png";
                    break;
            }
        }
        serviceIcon = BitmapUtil.loadBitmap("city/service.png");
    }

    /**
     * Rechecked when the scene is built and on each return to state 0, so tips added while another
     * state was open show once browsing resumes.
     */
    private void checkPendingTips() {
        hasPendingTips = false;
        for (int i = 0; i < SaveData.tasks.size(); i++) {
            if (((TaskRecord) SaveData.tasks.elementAt(i)).hasPendingTip()) {
                hasPendingTips = true;
                break;
            }
        }

    }

    private void updateTalkState() {
        if (yesButton.isPressed()) {
            talkState = 1;
        } else if (noButton.isPressed()) {
            talkState = 2;
        } else {
            talkState = 0;
        }
    }

    /**
     * The arrows take priority over dragging and move 10 px per update. For example, holding the
     * right arrow for 5 updates from 0 gives 50, clamped at maxScroll.
     */
    private void updateDrag() {
        if (leftArrow.isPressed()) {
            setScroll(scrollOffset - 10);
        } else if (rightArrow.isPressed()) {
            setScroll(scrollOffset + 10);
        } else {
            applyDragScroll();
        }
    }

    private void applyDragScroll() {
        // Requires both a held scroll area and a drag in progress, so a press that has not yet
        // moved more than maxDragGap leaves the scroll alone.
        if (scrollArea.isPressed() && dragging) {
            setScroll(dragScroll);
        }
    }

    private int randomOffset() {
        int i = 5 + BitmapUtil.randomInt(0, 9) * 10;
        return i % 10 * 10;
    }

    /**
     * The scroll area covers the whole screen with this scene as its listener. Both arrows take
     * ui_52's size and sit at y 278, the right one flush with the screen's right edge. Their
     * listeners only return true; updateDrag polls isPressed instead.
     */
    private void initControls() {
        scrollArea = new Button(Bounds.fullScreen(), this);

        leftArrow = new Button(0, 278, ImageCache.getWidth("gui/ui_52.png"), ImageCache.getHeight("gui/ui_52.png"), new PointListener() {

            @Override
            public boolean onPressAt(int x, int y) {
                return true;
            }

            @Override
            public boolean onTapAt(int x, int y) {

                return true;
            }

            @Override
            public boolean onMoveAt(int x, int y) {

                return true;
            }
        });
         rightArrow = new Button(Screen.width - ImageCache.getWidth("gui/ui_52.png"), 278, ImageCache.getWidth("gui/ui_52.png"), ImageCache.getHeight("gui/ui_52.png"), new PointListener() {

             @Override
             public boolean onPressAt(int x, int y) {
                 return true;
             }

             @Override
             public boolean onTapAt(int x, int y) {

                 return true;
             }

             @Override
             public boolean onMoveAt(int x, int y) {

                 return true;
             }
         });
    }

    final void returnToMenu() {
        MainMIDlet.getInstance().controller.returnToMenu();
    }

    /**
     * Order matters here. initMenu sets lastCityIcon before the role loop loads it, and creates
     * serviceMenu before initExtraRole may remove item 999. The backgrounds load before maxScroll
     * is derived, and ScrollBackground's width of maxScroll + Screen.width equals backgroundFar's
     * width. checkStartState runs last, so the teaching step acts on a fully built scene.
     */
    public void initScene() {
        textFont = new NumberDisplay("font/zi_4.png");
        coinRole = new AnimatedSprite("gui/tongqian.role", 10);
        initMenu();
        cityRoles = new AnimatedSprite[roleFiles.length];
        for (int i = 0; i < cityRoles.length; i++) {
            ImageCache.load(roleFiles[i]);
            cityRoles[i] = new AnimatedSprite(roleFiles[i], 9);
            // Index 0 skips its own load because it shares zhu1 with index 1, which loads it.
            if (i > 0) {
                if (i == 7) {
                    ImageCache.load(lastCityIcon);
                } else {
                    ImageCache.load("city/zhu" + i + ".png");
                }
            }
        }

        initExtraRole();
        fadeValue = new PingPongCounter((byte) 8);
        pulseValue = new PingPongCounter((byte) 16);
        ImageCache.load("gui/ui_52.png");
        ImageCache.load("gui/ui_53.png");

        backgroundNear = BitmapUtil.loadBitmap("city/zhucheng_0.jpg");
        backgroundFar = BitmapUtil.loadBitmap("city/zhucheng_1.png");
        maxScroll = backgroundFar.getWidth() - Screen.width;

        initControls();

        scrollBackground = new ScrollBackground(this, maxScroll + Screen.width);
        ambientEffects = new AmbientEffects(this);
        floatingTips = new Vector();

        checkPendingTips();
        checkStartState();
    }

    /**
     * Only records the request; update applies it at the start of the next frame, and a later call
     * made before then overrides an earlier one.
     */
    public void setPendingState(byte gameState) {
        pendingState = gameState;
    }

    /**
     * State 0 acts only on key code 4, which opens the exit dialog once teaching step 0 has
     * reached 4. In state 2 any key returns to state 0, and states 1 and 4 forward keys to their
     * panel.
     */
    public void onKey(int keyCode) {

        switch (sceneState) {
            case 0: // '\0'
                switch (keyCode) {
                    case 4: // '\004'
                        if (SaveData.getTeachStep(0) >= 4) {
                            enterTalkState();
                        }
                        return;
                }
                return;

            case 2: // '\002'
                setPendingState((byte) 0);
                break;

            case 1: // '\001'
                taskPanel.onKey(keyCode);
                break;

            case 4: // '\004'
                giftPopup.onCommand(keyCode);
                break;

        }

    }

    /**
     * Layers go back to front: backgrounds, roles, highlight, the two effect layers, the coin bar
     * and tips, then the current state's overlay. The arrows are drawn only in state 0.
     */
    public void render(Painter g) {

        drawBackground(g);
        drawRoles(g);
        drawHighlight(g);
        scrollBackground.draw(g, scrollOffset);
        ambientEffects.draw(g, scrollOffset);
        drawCoinBar(g);
        drawFloatingTips(g);
        switch (sceneState) {
            case 0: // '\0'
                serviceMenu.draw(g);
                drawArrows(g);
                break;

            case 2: // '\002'
                talkDialog.draw(g, talkState);
                break;

            case 1: // '\001'
                taskPanel.render(g);
                break;

            case 4: // '\004'
                giftPopup.draw(g);
                break;

        }
    }

    @Override
    public boolean onPressAt(int x, int y) {
        // dragScroll starts equal to the current offset because touchDownX equals x here, so a
        // press without movement does not jump the view.
        touchDownX = x;
        scrollStart = scrollOffset;
        dragScroll = scrollStart + touchDownX - x;
        dragging = false;

        return true;
    }

    /**
     * Creates the gift role only while passive-forced is 0, the same condition drawRoles and
     * hitTestRoles check before using it. It also drops menu item 999 once the gift is bought, so
     * it must run after initMenu.
     */
    public void initExtraRole() {
        if (SaveData.getPassiveForced() == 0) {
            extraRole = new AnimatedSprite(extraRoleFiles[extraRoleFiles.length - 1], 9);
            ImageCache.load(iconFiles[iconFiles.length - 1]);
        }
        if (SaveData.getGiftBought() != 0) {
            serviceMenu.removeItem(999);
        }
    }

    public void drawFloatingTips(Painter g) {
        for (int i = 0; i < floatingTips.size(); i++) {
            ((Projectile) floatingTips.elementAt(i)).drawTexts(g, "gui/ui_54.png", "font/zi_27.png", textFont);
        }

    }

    /**
     * Leaves the current state first, removing its buttons from the canvas and releasing its panel
     * so stale controls stop receiving input. It then sets both sceneState and pendingState and
     * builds the new state. A value with no case skips that half of the switch.
     */
    public void switchState( byte newState) {
        switch (sceneState) {
            case 0: // '\0'
                canvas.removeClip(scrollArea);
                canvas.removeClip(leftArrow);
                canvas.removeClip(rightArrow);
                serviceMenu.close();
                ambientEffects.onHide();
                scrollBackground.onHide();
                serviceMenu.hide();
                break;

            case 2: // '\002'
                canvas.removeClip(yesButton);
                canvas.removeClip(noButton);
                talkDialog.close();
                talkDialog = null;
                break;

            case 1: // '\001'
                taskPanel.release();
                taskPanel = null;
                break;

            case 4: // '\004'
                giftPopup.release();
                giftPopup = null;
                break;


        }
        // Setting pendingState as well keeps update from calling this again for the same state.
        pendingState = newState;
        sceneState = newState;
        switch (newState) {
            case 0: // '\0'
                checkPendingTips();
                canvas.addClip(scrollArea);
                canvas.addClip(leftArrow);
                canvas.addClip(rightArrow);
                ambientEffects.onShow();
                scrollBackground.onShow();
                refreshSoundIcon();
                serviceMenu.show();
                break;

            case 2: // '\002'
                talkDialog = new DialogBox();
                talkDialog.show("\u5C0F\u767D\uFF1A\u5927\u738B\uFF0C\u60A8\u771F\u7684\u8981\u79BB\u5F00\u5C0F\u767D\u4E86\u4E48\uFF1F", (byte) 2 ,sceneState);
                // The yes and no buttons reuse the dialog's own OK and cancel bounds, so the
                // dialog is shown before they are made.
                yesButton = new Button(talkDialog.getOkBounds(), new ExitConfirmListener(this));
                noButton = new Button(talkDialog.getCancelBounds(), new ResetButtonListener(this));
                canvas.addClip(yesButton);
                canvas.addClip(noButton);
                break;

            case 1: // '\001'
                taskPanel = new Loader(canvas);
                break;

            case 4: // '\004'
                giftPopup = new GiftPopup(giftType, giftFlag);
                giftPopup.setCloseListener(new GiftCloseListener(this));
                // giftFlag applies to one popup only and is cleared once handed over.
                giftFlag = false;
                break;

        }
    }

    public void showHint(int i) {
        // Points 50 px above role 0; the guide's tap callback runs role 0's action.
        MainCanvas.getInstance().popupView.pointAt(roleHotspots[0][0], roleHotspots[0][1] - 50, 80, new PointListener() {

            @Override
            public boolean onPressAt(int x, int y) {

                return false;
            }

            @Override
            public boolean onTapAt(int x, int y) {

                handleMenuAction(0);
                return false;
            }

            @Override
            public boolean onMoveAt(int x, int y) {
                return false;
            }
        });
    }

    /**
     * Hit-tests roles only for a tap that ended without a drag while the scroll area is still
     * held, and not at teaching step 0. Returns whether a role or the gift role was hit.
     */
    @Override
    public boolean onTapAt(int x, int y) {
        touchDownX = 0;
        scrollStart = 0 ;
        boolean ret = false;
        if (!dragging && scrollArea.isPressed()) {
            dragging = false;
            if (SaveData.getTeachStep(0) != 0) {
                ret = hitTestRoles(x, y);
            }
        }

        return ret;
    }

    /**
     * Recycles the background and service bitmaps, releases the sprites, font, effects and task
     * panel, and nulls those fields along with canvas and the scroll controls.
     */
    public void release() {
        if (backgroundFar != null) {
            backgroundFar.recycle();
            backgroundFar = null;
        }
        if (serviceIcon != null) {
            serviceIcon.recycle();
            serviceIcon = null;
        }

        if (backgroundNear != null) {
            backgroundNear.recycle();
            backgroundNear = null;
        }
        if (coinRole != null) {
            coinRole.releaseBitmaps();
            coinRole = null;
        }
        if (textFont != null) {
            textFont.release();
            textFont = null;
        }
        if (cityRoles != null) {
            for (int i = 0; i < cityRoles.length; i++) {
                if (cityRoles[i] != null) {
                    cityRoles[i].releaseBitmaps();
                    cityRoles[i] = null;
                }
            }

            cityRoles = null;
        }
        lastCityIcon = null;
        fadeValue = null;
        pulseValue = null;
        strokePaint = null;
        if (scrollBackground != null) {
            scrollBackground.release();
            scrollBackground = null;
        }
        if (ambientEffects != null) {
            ambientEffects.release();
            ambientEffects = null;
        }
        if (taskPanel != null) {
            taskPanel.release();
            taskPanel = null;
        }
        if (!floatingTips.isEmpty()) {
            floatingTips.removeAllElements();
            floatingTips = null;
        }
        serviceMenu.clearItems();
        rightArrow = null;
        leftArrow = null;
        scrollArea = null;
        canvas = null;

    }

    /**
     * The move that first goes more than maxDragGap from the press point only starts the drag;
     * later moves set dragScroll. Example: pressed at x 500 with scroll 300, a move to 420 gives
     * 300 + 500 - 420 = 380, so dragging left scrolls right.
     */
    @Override
    public boolean onMoveAt(int x, int y) {
        if (dragging) {
            dragScroll = scrollStart + touchDownX - x;
        } else if (Math.abs(x - touchDownX) > maxDragGap) {
            dragging = true;
        }
        return true;
    }

    /**
     * Applies a queued state before the per-state work, so a request made during input or the
     * previous frame takes effect on this frame.
     */
    public void update() {
        if (pendingState != sceneState) {
            switchState(pendingState);
            pendingState = sceneState;
        }
        switch (sceneState) {
            case 0: // '\0'
                fadeValue.advance();
                pulseValue.advance();
                updateDrag();
                scrollBackground.update();
                ambientEffects.update();
                serviceMenu.animate();
                updateFloatingTips();
                break;

            case 2: // '\002'
                updateTalkState();
                break;

            case 1: // '\001'
                taskPanel.update();
                break;

            case 4: // '\004'
                giftPopup.flushPendingClose();
                break;

        }

    }

    /**
     * Starts a tip at (x, y) aimed at the coin bar at (800, 48).
     */
    public void addFloatingTip(int x, int y) {
        floatingTips.addElement(new Projectile(x, y, 800, 48, randomOffset()));
    }

    /**
     * A finished tip adds its color value as coins, is removed and then gets onUpdate. i is
     * stepped back so the element shifted into slot i is not skipped: with [A, B] and A finished,
     * B is handled at index 0 next.
     */
    public void updateFloatingTips() {
        for (int i = 0; i < floatingTips.size(); i++) {
            Projectile tip = (Projectile) floatingTips.elementAt(i);
            if (tip.finished) {
                SaveData.addCoinsWithLog(tip.color, "\u4E3B\u57CE\u70B9\u51FB\u7CBE\u7075\u83B7\u5F97\u91D1\u5E01");
                floatingTips.removeElementAt(i);
                tip.onUpdate();
                i--;
            } else {
                tip.update();
            }
        }

    }

    public void enterTalkState() {
        setPendingState((byte) 2);
    }

    /**
     * Opens the redeem input dialog. It is the action of the service menu's first item, and both
     * callbacks here do nothing.
     */
    public void startService() {
        resourceLoader = new RedeemDialog(MainMIDlet.getInstance(), new RedeemCallback() {

            @Override
            public void onDialogShown() {
            }

            @Override
            public void onRetry() {
            }
        });
        resourceLoader.showInputDialog();
    }

    /**
     * Role 3 is the one whose tap toggles sound in handleMenuAction; sequence 0 shows sound on and
     * 1 shows it off. The null checks skip the update once release has cleared the sprites.
     */
    public void refreshSoundIcon() {
        if (cityRoles != null && cityRoles[3] != null) {
            cityRoles[3].setSequence(Screen.soundOn ? 0 : 1);
        }
    }

    /**
     * Picks the first state from teaching step 0. Step 1 browses with a hint at role 0; step 2
     * grants one of item 4 and shows overlay type 4 before the hint, leaving pendingState
     * unchanged; step 3 opens the gift popup; any other step just browses.
     */
    public void checkStartState() {
        switch (SaveData.getTeachStep(0)) {
            case 1: // '\001'
                // Until the first general is picked, the guide points at the world map gate.
                setPendingState((byte) 0);
                showHint(0);
                break;

            case 2: // '\002'
                SaveData.addItemCount(4, 1);
                MessageOverlay.showTypeThen((byte) 4, new ShowHintRunnable(this));
                break;

            case 3: // '\003'
                setPendingState((byte) 4);
                // Advancing to step 4 makes this gift popup open once; on first construction
                // giftType is still 0, the gift of the service menu.
                SaveData.setTeachStep(0, 4);
                break;

            default:
                setPendingState((byte) 0);
                break;
        }
    }


}
