/*
 * Hero roster screen. It draws a detail panel for the selected hero, a five-column grid of hero
 * slots, two tabs and a quick-heal purchase flow. Listeners and the purchase callback never switch
 * modes directly. They call setPendingMode, and the next update() runs setMode, which detaches the
 * controls of the mode being left from the canvas and attaches those of the new one. paint() draws
 * the fixed layers each frame and then the layer of the current mode. The listener classes share
 * the selected index, params, dialog and tab buttons through package access.
 */
package app.city;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.RectF;

import app.graphics.Painter;

import iptv.draw.Button;
import iptv.main.MainCanvas;
import iptv.main.MainMIDlet;
import iptv.player.SaveData;
import iptv.sprite.AnimatedSprite;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;
import iptv.widget.DialogBox;
import iptv.widget.InfoPanel;
import iptv.widget.NumberDisplay;
import iptv.widget.ProgressBar;
import iptv.widget.SpriteSheet;
import mm.redeem.PayManager;

import java.util.HashMap;

/**
 * Hero list screen. Its modes are 0 for the list with tabs, 1 for the quick-heal dialog, 4 for the
 * wait overlay while a purchase is answered and 5 for the message dialog. Modes change only
 * through pendingMode, which update() applies.
 */
public class HeroScreen {
    /**
     * The length of this array sets how many tab buttons init creates and drawTabs draws.
     */
    private String[] tabTextures;
    private Bitmap avatar;
    /**
     * Holds 1 while confirm is pressed, 2 while cancel is pressed, and 0 otherwise. It is passed
     * to dialog.draw.
     */
    private byte buttonState;
    private Button cancelButton;
    /**
     * Shared by modes 1 and 5. Listeners read isShowing to decide whether to consume touches.
     */
    DialogBox dialog;
    private SpriteSheet titleImage;
    Button[] tabButtons;
    private Button closeButton;
    private Button confirmButton;
    private AnimatedSprite coinSprite;
    public MainCanvas canvas;
    /**
     * Indexed by a hero's rarity, from 0 to 4.
     */
    private InfoPanel[] heroFrames;
    private InfoPanel heroPanel;
    private AnimatedSprite[] heroSprites;
    /**
     * Starts at Byte.MIN_VALUE, which matches no case in setMode, so no control is attached until
     * the first update().
     */
    byte mode;
    /**
     * True only while setMode runs. TabListener consumes taps seen while it is set, without acting
     * on them.
     */
    boolean switching;
    private NinePatch normalFrame;
    /**
     * Each pair is {left x, width}. Every tab sits at y 638 and is 80 high.
     */
    private int[][] tabPositions;
    /**
     * Map handed in by the caller and passed on to the next screen. heroIndex is written into it
     * as a string before a battle transition.
     */
    HashMap params;
    /**
     * Index into SaveData.generals, and also the slot's position in the grid.
     */
    byte heroIndex;
    private ProgressBar progressBar;
    private AnimatedSprite selectionFrame;
    private NinePatch selectedFrame;
    private Button[] heroButtons;
    private byte pendingMode;
    private AnimatedSprite peachSprite;
    private AnimatedSprite heroSprite;
    private NumberDisplay numberRenderer;
    private NumberDisplay statRow1;
    private NumberDisplay statRow2;
    private NumberDisplay statRow3;
    private NumberDisplay statRow4;
    private NumberDisplay statRow5;

    /**
     * Runs init, then onEnter, then requests mode 0. That mode is attached only when update()
     * first runs.
     */
    public HeroScreen(MainCanvas canvas, HashMap parameters) {
        this.mode = Byte.MIN_VALUE;
        this.switching = false;
        this.tabPositions = new int[][]{new int[]{594, 214}, new int[]{922, 214}};
        this.pendingMode = (byte) 0;
        this.canvas = canvas;
        this.params = parameters;
        init();
        onEnter();
        setPendingMode((byte) 0);
    }

    /**
     * Sets the dialog text without changing mode. The caller then requests mode 5, whose entry
     * opens the dialog and attaches the close button.
     */
    void showMessage(String text) {
        this.dialog.show(text, (byte) 1, this.mode);
    }

    /**
     * Returns the text for portrait ids 1 to 27. Any other id yields the empty string.
     */
    private String getHeroName(int portraitId) {
        switch (portraitId) {
            case 1:
                return "三根毫毛";
            case 2:
                return "九齿钉耙";
            case 3:
                return "大浪淘沙";
            case 4:
                return "乾坤圈";
            case 5:
                return "哮天犬";
            case 6:
                return "石破天惊";
            case 7:
                return "幽冥鬼爪";
            case 8:
                return "虎啸山林";
            case 9:
                return "夜叉探海";
            case 10:
                return "行云布雨";
            case 11:
                return "腐尸毒";
            case 12:
                return "黄泉之息";
            case 13:
                return "六道轮回";
            case 14:
                return "移山镇海";
            case 15:
                return "玲珑塔";
            case 16:
                return "天罗地网";
            case 17:
                return "金光黄雾阵";
            case 18:
                return "羊脂玉净瓶";
            case 19:
                return "紫金红葫芦";
            case 20:
                return "三昧真火";
            case 21:
                return "芭蕉扇";
            case 22:
                return "法天象地";
            case 23:
                return "吞天噬地";
            case 24:
                return "地动山摇";
            case 25:
                return "风卷残云";
            case 26:
                return "横扫天下";
            case 27:
                return "天地同寿";
            default:
                return "";
        }
    }

    /**
     * The count of item 3 is drawn next to the peach sprite and the coin total next to the coin
     * sprite.
     */
    private void drawHeader(Painter g) {
        this.peachSprite.drawAt(g, 116, 68);
        BitmapUtil.drawImage(g, "font/zi_56.png", 196, 65, 96);
        this.numberRenderer.draw(g, 220, 65, SaveData.getItemCount(3), 36);
        this.coinSprite.drawAt(g, 860, 58);
        this.numberRenderer.draw(g, 910, 60, SaveData.getCoins(), 36);
    }

    /**
     * Called from init and on each slot tap. The previous sprite's bitmaps are released first, so
     * only one selected-hero sprite is held. The index must be valid in SaveData.generals.
     */
    void loadHero(byte index) {
        String[] files = new String[]{"gui/ui_23.png", "gui/ui_21.png", "gui/ui_22.png"};
        this.heroIndex = index;
        if (this.heroSprite != null) {
            this.heroSprite.releaseBitmaps();
            this.heroSprite = null;
        }
        // The path comes from the hero's slot. For example, slot 4 gives "iconic/pj4.role".
        this.heroSprite = new AnimatedSprite(new StringBuilder("iconic/pj").append(SaveData.generals[index].getSlot()).append(".role").toString(), 11);
        // the avatar background depends on the hero's rank (1..3)
        this.avatar = BitmapUtil.scaleBitmap(BitmapUtil.loadBitmap(files[SaveData.generals[index].getRank() - 1]), 100, 90);
    }

    private void drawSelection(Painter g) {
        // Grid formula shared with drawHeroes: column index%5 and row index/5, with a 133 px
        // pitch. Index 7 lands at (2*133+630, 1*133+170) = (896, 303).
        this.selectionFrame.drawAt(g, (this.heroIndex % 5) * 133 + 630, (this.heroIndex / 5) * 133 + 170);
    }

    private void drawHeroInfo(Painter g) {
        this.heroPanel.draw(g);
        // A failure while drawing the sprite is swallowed, so the rest of the panel still draws.
        try {
            this.heroSprite.drawAt(g, 190, 368);
        } catch (Exception e) {
        }
        BitmapUtil.drawBitmap(g, this.avatar, 0, 100);
        BitmapUtil.drawText(g, SaveData.generals[this.heroIndex].getName(), 424, 130, SaveData.generals[this.heroIndex].getRarityColor(), 96);
        // Rarity r gives r+1 ui_50 icons, and the rest of the five are ui_51. Rarity 2 gives three
        // of one and two of the other.
        for (int j = 0; j < 5; j++) {
            BitmapUtil.drawImage(g, j < SaveData.generals[this.heroIndex].getRarity() + 1 ? "gui/ui_50.png" : "gui/ui_51.png", (j * 50) + 298, 184, 20);
        }
        this.numberRenderer.draw(g, 433, 269, SaveData.generals[this.heroIndex].getLevel(), 40);
        BitmapUtil.drawText(g, new StringBuilder(String.valueOf(SaveData.generals[this.heroIndex].getExpPoints())).append("/").append(SaveData.generals[this.heroIndex].getExpToNextLevel()).toString(), 416, 300, -1, 96);
        BitmapUtil.drawImage(g, "font/zi_5.png", 433, 269, 36);
        // stat labels, two columns of five rows
        for (int m = 0; m < 10; m++) {
            BitmapUtil.drawImage(g, new StringBuilder("font/zi_").append(m + 17).append(".png").toString(), ((m / 5) * 174) + 98, ((m % 5) * 40) + 390);
        }
        // Each statRow object draws both values of one row, 40 px apart vertically. The right
        // column sits at x 352, or at 434 for the last two rows. After the value on the fourth
        // row, the zi_29 image is drawn.
        this.statRow1.draw(g, 176, 392, SaveData.generals[this.heroIndex].getStrengthCombat(), 20);
        this.statRow1.draw(g, 352, 392, SaveData.generals[this.heroIndex].getAttackPower(), 20);
        this.statRow2.draw(g, 176, 432, SaveData.generals[this.heroIndex].getAgilityCombat(), 20);
        this.statRow2.draw(g, 352, 432, SaveData.generals[this.heroIndex].getCapacity(), 20);
        this.statRow3.draw(g, 176, 472, SaveData.generals[this.heroIndex].getVitalityCombat(), 20);
        this.statRow3.draw(g, 352, 472, SaveData.generals[this.heroIndex].getDefense(), 20);
        this.statRow4.draw(g, 176, 512, SaveData.generals[this.heroIndex].getIntellectCombat(), 20);
        this.statRow4.draw(g, 434, 512, SaveData.generals[this.heroIndex].getCritChance(), 20);
        BitmapUtil.drawImage(g, "font/zi_29.png", 466, 508, 20);
        this.statRow5.draw(g, 176, 552, SaveData.generals[this.heroIndex].getWisdomCombat(), 20);
        this.statRow5.draw(g, 434, 552, SaveData.generals[this.heroIndex].getBlockRate(), 20);
        BitmapUtil.drawImage(g, "font/zi_41.png", 98, 590);
        BitmapUtil.drawText(g, getHeroName(SaveData.generals[this.heroIndex].getSlot()), 172, 590, 20, 24, -1);
        // The percentage is computed with integer division, so 30 of 120 exp gives 25.
        this.progressBar.draw(g, 172, (SaveData.generals[this.heroIndex].getExpPoints() * 100) / SaveData.generals[this.heroIndex].getExpToNextLevel());
    }

    private void drawHeroes(Painter g) {
        long now = System.currentTimeMillis();
        // The bound is re-read every frame. The i < heroSprites.length guard skips sprites for
        // generals added after init built the arrays.
        for (int i = 0; i < SaveData.countGenerals(); i++) {
            this.heroFrames[SaveData.generals[i].getRarity()].draw(g, (i % 5) * 133 + 630, (i / 5) * 133 + 170, 96);
            if (i < this.heroSprites.length) {
                this.heroSprites[i].drawAt(g, (i % 5) * 133 + 630, (i / 5) * 133 + 226);
                // The injury text and remaining time show only while the end time is still in the
                // future.
                if (SaveData.generals[i].getEndTime() > now) {
                    BitmapUtil.drawText(g, "疗伤中", (i % 5) * 133 + 630, (i / 5) * 133 + 146, -1, 24, true, -16777216);
                    BitmapUtil.drawText(g, SaveData.generals[i].getTimeText(), (i % 5) * 133 + 630, (i / 5) * 133 + 186, -1, 24, true, -16777216);
                }
            }
        }
    }

    private void drawTabs(Painter g) {
        for (int j = 0; j < this.tabTextures.length; j++) {
            if (this.tabButtons[j].isPressed()) {
                this.selectedFrame.draw(g.getCanvas(), new RectF(this.tabButtons[j].x, this.tabButtons[j].y, this.tabButtons[j].x + this.tabButtons[j].width, this.tabButtons[j].y + this.tabButtons[j].height));
            } else {
                this.normalFrame.draw(g.getCanvas(), new RectF(this.tabButtons[j].x, this.tabButtons[j].y, this.tabButtons[j].x + this.tabButtons[j].width, this.tabButtons[j].y + this.tabButtons[j].height));
            }
            // The label is centred on the tab. For tab 0 it lands at x = 594 + 214/2 = 701 and y =
            // 638 + 80/2 = 678.
            BitmapUtil.drawImage(g, this.tabTextures[j], this.tabPositions[j][0] + (this.tabPositions[j][1] / 2), 678, 96);
        }
    }

    /**
     * Confirm is checked before cancel, so it wins if both report pressed.
     */
    private void updateButtonState() {
        if (this.confirmButton.isPressed()) {
            this.buttonState = 1;
        } else if (this.cancelButton.isPressed()) {
            this.buttonState = 2;
        } else {
            this.buttonState = 0;
        }
    }

    private void clearInjury() {
        // An end time of 0 is never after the current time, so every injury check treats the hero
        // as healed.
        SaveData.generals[this.heroIndex].setEndTime(0L);
    }

    /**
     * Must run before any setMode or paint call, because it builds every button, sprite and panel
     * they use. The hero count is fixed here.
     */
    public void init() {
        byte i;
        this.tabTextures = new String[2];
        this.tabTextures[0] = "font/zi_58.png";
        this.tabTextures[1] = "font/zi_0.png";
        loadHero((byte) 0);
        this.titleImage = new SpriteSheet("title/biaoti_3.png");
        this.heroPanel = InfoPanel.create(58, 109, 501, 536, (byte) 4);
        this.heroFrames = new InfoPanel[5];
        for (i = 0; i < this.heroFrames.length; i = (byte) (i + 1)) {
            // Frame types 5 to 9 correspond to rarities 0 to 4.
            this.heroFrames[i] = InfoPanel.create(0, 0, 120, 120, (byte) (i + 5));
        }
        this.dialog = new DialogBox();
        this.progressBar = ProgressBar.create(330, 342);
        this.numberRenderer = NumberDisplay.create((byte) 0);
        this.statRow1 = NumberDisplay.create((byte) 1);
        this.statRow2 = NumberDisplay.create((byte) 2);
        this.statRow3 = NumberDisplay.create((byte) 3);
        this.statRow4 = NumberDisplay.create((byte) 4);
        this.statRow5 = NumberDisplay.create((byte) 5);
        this.selectedFrame = BitmapUtil.loadNinePatch("gui/an_1.9.png");
        this.normalFrame = BitmapUtil.loadNinePatch("gui/an_0.9.png");
        ImageCache.preload("gui/ui_50.png");
        ImageCache.preload("gui/ui_51.png");
        ImageCache.preload("font/zi_5.png");
        ImageCache.preload("font/zi_41.png");
        ImageCache.preload("font/zi_29.png");
        for (i = 0; i < 10; i = (byte) (i + 1)) {
            ImageCache.preload(new StringBuilder("font/zi_").append(i + 17).append(".png").toString());
        }
        this.coinSprite = new AnimatedSprite("gui/tongqian.role", 10);
        this.selectionFrame = new AnimatedSprite("role/xuankuang.role", 1);
        this.peachSprite = new AnimatedSprite("gui/pantao.role", 10);
        this.heroSprites = new AnimatedSprite[SaveData.countGenerals()];
        this.heroButtons = new Button[this.heroSprites.length];
        for (byte heroIndex = 0; heroIndex < this.heroSprites.length; heroIndex = (byte) (heroIndex + 1)) {
            this.heroSprites[heroIndex] = new AnimatedSprite(new StringBuilder("face/pt").append(SaveData.generals[heroIndex].getSlot()).append(".role").toString(), 12);
            // Each 120 px button starts 60 px left of and above its slot's draw point, so it is
            // centred on (i%5*133+630, i/5*133+170).
            this.heroButtons[heroIndex] = new Button((heroIndex % 5) * 133 + 570, (heroIndex / 5) * 133 + 110, 120, 120, new HeroSlotListener(this, heroIndex));
        }
        this.confirmButton = new Button(this.dialog.getOkBounds(), new HealConfirmListener(this));
        this.cancelButton = new Button(this.dialog.getCancelBounds(), new DialogCloseListener(this));
        // Confirm and close share the dialog's OK bounds. setMode attaches confirm only in mode 1
        // and close only in mode 5.
        this.closeButton = new Button(this.dialog.getOkBounds(), new MessageCloseListener(this));
        this.tabButtons = new Button[this.tabTextures.length];
        for (byte j = 0; j < this.tabButtons.length; j = (byte) (j + 1)) {
            ImageCache.preload(this.tabTextures[j]);
            this.tabButtons[j] = new Button(this.tabPositions[j][0], 638, this.tabPositions[j][1], 80, new TabListener(this, j));
        }
    }

    /**
     * Detaches the old mode's controls before attaching the new mode's. Reversing the order would
     * remove the controls just added when both modes share them. Any value outside 0, 1, 4 and 5,
     * such as the Byte.MIN_VALUE used by release, attaches nothing.
     */
    public void setMode(byte mode) {
        this.switching = true;
        // detach the controls of the mode being left
        switch (this.mode) {
            case 0:
                this.canvas.removeClips(this.tabButtons);
                this.canvas.removeClips(this.heroButtons);
                break;
            case 1:
                this.canvas.removeClip(this.confirmButton);
                this.canvas.removeClip(this.cancelButton);
                break;
            case 4:
                this.canvas.overlayLayer.hide();
                break;
            case 5:
                this.canvas.removeClip(this.closeButton);
                break;
            default:
                break;
        }
        this.mode = mode;
        switch (mode) {
            case 0:
                // At tutorial step 1, a pointer is placed over tab 0, and its target forwards to
                // that tab's listener.
                if (SaveData.getTeachStep(0) == 1) {
                    MainCanvas.getInstance().popupView.pointAt(this.tabButtons[0].getX(), this.tabButtons[0].getY(), 70, new FirstTabListener(this));
                }
                this.canvas.addClips(this.tabButtons);
                this.canvas.addClips(this.heroButtons);
                break;
            case 1:
                // The dialog gets empty text, because paint draws the heal lines itself while mode
                // 1 is active.
                this.dialog.show("", (byte) 2, this.mode);
                this.canvas.addClip(this.confirmButton);
                this.canvas.addClip(this.cancelButton);
                break;
            case 4:
                this.canvas.overlayLayer.show();
                break;
            case 5:
                // Only reopens the dialog, keeping the text set earlier by showMessage.
                this.dialog.open();
                this.canvas.addClip(this.closeButton);
                break;
            default:
                break;
        }
        this.switching = false;
    }

    public void onKey(int keyCode) {
        switch (keyCode) {
            // 4 is Android's back key code, which leads back like tab 1.
            case 4:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * The title, header, detail panel and grid are drawn first in every mode, so the mode layer
     * painted afterwards sits on top.
     */
    public void paint(Painter g) {
        this.titleImage.draw(g);
        drawHeader(g);
        drawHeroInfo(g);
        drawHeroes(g);
        switch (this.mode) {
            case 0:
                drawSelection(g);
                drawTabs(g);
                break;
            case 1:
                if (this.dialog.isShowing()) {
                    this.dialog.draw(g, this.buttonState);
                    // These lines use the selected hero's name and remaining time, and are drawn
                    // only while the dialog shows.
                    BitmapUtil.drawText(g, new StringBuilder("[").append(SaveData.generals[this.heroIndex].getName()).append("]").append("在上次战斗中重伤，").toString(), 420, 270, 20, 36, -1);
                    BitmapUtil.drawText(g, new StringBuilder("疗伤时间00:").append(SaveData.generals[this.heroIndex].getTimeText()).append(",").toString(), 420, 320, 20, 36, -1);
                    BitmapUtil.drawText(g, "是否购买快速疗伤使其立即", 420, 370, 20, 36, -1);
                    BitmapUtil.drawText(g, "痊愈？快速疗伤需花费2元。", 420, 420, 20, 36, -1);
                }
                break;
            case 4:
                this.canvas.overlayLayer.draw(g);
                break;
            case 5:
                if (this.dialog.isShowing()) {
                    this.dialog.draw(g, this.buttonState);
                }
                break;
            default:
                break;
        }
    }

    public void onEnter() {
    }

    /**
     * Only records the request, so listeners and callbacks can call it at any time. It takes
     * effect on the next update().
     */
    public void setPendingMode(byte mode) {
        this.pendingMode = mode;
    }

    /**
     * Leaves the mode, which removes its buttons, and releases the title image. Sprites are left
     * as they are.
     */
    public void release() {
        setMode(Byte.MIN_VALUE);
        this.titleImage.release();
        this.titleImage = null;
    }

    protected void requestPurchase() {
        // Shows the wait overlay (mode 4) while product 11 is requested. The result arrives in
        // PurchaseCallback2.
        setPendingMode((byte) 4);
        MainMIDlet.getInstance().pay(11, new PurchaseCallback2(this));
    }

    protected void onPurchaseSuccess() {
        // Clearing the injury first lets the hero pass the injury check on the next screen.
        // heroIndex is stored the same way as on tab 0's direct path.
        clearInjury();
        PayManager.setItemState(PayManager.DEFAULT_PRODUCT);
        PayManager.setItemState(11);
        this.params.put("heroIndex", new StringBuilder(String.valueOf(this.heroIndex)).toString());
        this.canvas.setPendingScreenWithTransition((byte) 1, this.params);
    }

    public void update() {
        // Mode changes happen here, on the update pass, rather than inside touch or purchase
        // callbacks.
        if (this.pendingMode != this.mode) {
            setMode(this.pendingMode);
            this.pendingMode = this.mode;
        }
        switch (this.mode) {
            case 1:
                // Mode 1 also polls the injury timer. If it runs out while the dialog is open, the
                // screen falls back to mode 0 without a purchase.
                updateButtonState();
                // close the treatment dialog once the injury has healed
                if (SaveData.generals[this.heroIndex].getEndTime() <= System.currentTimeMillis()) {
                    this.dialog.close();
                    setPendingMode((byte) 0);
                }
                break;
            case 5:
                updateButtonState();
                break;
            default:
                break;
        }
    }

    public void goBack() {
        // Goes to screen 11 with the same params map.
        this.canvas.setPendingScreen((byte) 11, this.params);
    }
}
