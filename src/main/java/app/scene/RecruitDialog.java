/*
 * Shows the prompt to recruit a general captured in battle, with its stats, a price based on
 * rarity and two buttons, then leads on to the next screen. Callers drive it: update applies a
 * state asked for through setNextState, draw renders the current state, and dispose ends it. State
 * 0 shows the panel with its buttons registered as clips. State 1 shows a GiftPopup that opens the
 * coin purchase chain. For battleType 1 no panel is built and tryRecruit runs at once.
 */
package app.scene;

import android.graphics.NinePatch;

import app.city.GiftPopup;
import app.graphics.Painter;
import game.battle.BattleScreen;
import iptv.draw.Button;
import iptv.player.SaveData;
import iptv.player.StageData;
import iptv.sprite.AnimatedSprite;
import iptv.util.BitmapUtil;
import iptv.widget.NumberDisplay;
import iptv.widget.SpriteSheet;

public class RecruitDialog {
   /**
    * One {x, y, width, height} per button, in the order of imagePaths. init makes one button per
    * image path, so both arrays must keep the same length.
    */
   private int[][] buttonRects;
   private String[] imagePaths = new String[]{"font/zi_84.png", "font/zi_97.png"};
   private Button[] buttons;
   /**
    * -128 matches no state, so the first update sees nextState 0 as a change, tears nothing down
    * and registers the buttons.
    */
   private byte state;
   private byte nextState;
   private GiftPopup animator;
   private SpriteSheet titleBar;
   int posX;
   int posY;
   int width;
   int height;
   private NumberDisplay attributeLabelA;
   private NumberDisplay attributeLabelB;
   private NumberDisplay attributeLabelC;
   private NumberDisplay attributeLabelD;
   private NumberDisplay attributeLabelE;
   private AnimatedSprite heroPortrait;
   private NinePatch panelPatch;
   private NinePatch panelPatchSmall;
   BattleScreen host;
   int count;

    public RecruitDialog(BattleScreen battleScreen) {
        this.buttonRects = new int[][]{{340, 560, 200, 80}, {740, 560, 240, 80}};
        this.state = -128;
        this.nextState = 0;
        this.posX = 400;
        this.posY = 350;
        this.width = 200;
        this.height = 150;
        this.count = 3;
        host = battleScreen;
        // For battleType 1, init never runs, so the panel fields stay null, and draw skips that
        // type.
        if (host.battleType == 1) {
            tryRecruit();
        } else {
            init();
        }
    }

    private void drawRecruitPanel(Painter painter) {
         this.heroPortrait.drawAt(painter, 990, 500);
        BitmapUtil.drawText(painter, "擒获敌方武将", 182, 190, 20, 36, -1);
        BitmapUtil.drawText(painter, this.host.battlefield.capturedUnit.general.getName(), 432, 190, 20, 36, this.host.battlefield.capturedUnit.general.getRarityColor());
        BitmapUtil.drawText(painter, "是否花费" + this.getGoldCost() + "金币招募?", 198, 508, 20, 36, -1);

        // The stars show rarity plus one filled out of five. Rarity 2 draws stars 0 to 2 with
        // gui/ui_50.png and stars 3 and 4 with gui/ui_51.png.
        for(int star = 0; star < 5; ++star) {
           BitmapUtil.drawImage(painter, star < this.host.battlefield.capturedUnit.general.getRarity() + 1 ? "gui/ui_50.png" : "gui/ui_51.png", star * 50 + 640, 188, 20);
        }

        int labelIndex;
        // Ten label images, font/zi_17 to zi_26, sit in two columns of five, 174 pixels apart with
        // 40 pixels per row. Label 7 lands at (494, 366).
        for(labelIndex = 0; labelIndex < 10; ++labelIndex) {
           BitmapUtil.drawImage(painter, "font/zi_" + (labelIndex + 17) + ".png", labelIndex / 5 * 174 + 320, labelIndex % 5 * 40 + 286);
        }

        // Each display prints the two values of one label row, two pixels below the labels.
        this.attributeLabelA.draw(painter, 400, 288, this.host.battlefield.capturedUnit.general.getTotalStrength(), 20);
        this.attributeLabelA.draw(painter, 576, 288, this.host.battlefield.capturedUnit.general.getMaxHp(), 20);
        this.attributeLabelB.draw(painter, 400, 328, this.host.battlefield.capturedUnit.general.getTotalAgility(), 20);
        this.attributeLabelB.draw(painter, 576, 328, this.host.battlefield.capturedUnit.general.getMaxStamina(), 20);
        this.attributeLabelC.draw(painter, 400, 368, this.host.battlefield.capturedUnit.general.getTotalVitality(), 20);
        this.attributeLabelC.draw(painter, 576, 368, this.host.battlefield.capturedUnit.general.getMaxMana(), 20);
        this.attributeLabelD.draw(painter, 400, 408, this.host.battlefield.capturedUnit.general.getTotalIntellect(), 20);
        this.attributeLabelD.draw(painter, 658, 408, this.host.battlefield.capturedUnit.general.getCritRate(), 20);
        BitmapUtil.drawImage(painter, "font/zi_29.png", 692, 404, 20);
        this.attributeLabelE.draw(painter, 400, 448, this.host.battlefield.capturedUnit.general.getTotalWisdom(), 20);
        this.attributeLabelE.draw(painter, 658, 448, this.host.battlefield.capturedUnit.general.getDodge(), 20);
    }

    private void drawButtons(Painter painter) {
        BitmapUtil.drawButtons(painter, this.buttons, this.imagePaths, this.panelPatch, this.panelPatchSmall);
    }

    final int getGoldCost() {
        // Rarity 2 gives 30000. The rarity is set in init, so the price follows that pick.
        return (this.host.battlefield.capturedUnit.general.getRarity() + 1) * 10000;
    }

    final int getRefundCost() {
        return (this.host.battlefield.capturedUnit.general.getRarity() + 1) * 9999;
    }

    protected void tryRecruit() {
        // Main task progress moves only for a type 1 battle on the last stage of the city the main
        // task has reached. With five stages for that city, for example, that stage is 4.
        if (SaveData.getMainTaskStep() == this.host.buildNo && this.host.stage == StageData.stageCounts[this.host.buildNo].length - 1 && this.host.battleType == 1) {
            // Capturing the city moves the main task on; the last city also passes the game.
            SaveData.addMainTaskStep(1);
            if (this.host.buildNo == StageData.stageCounts.length - 1) {
                SaveData.addTowerPass(1);
            }
            SaveData.saveToPrefs();
            this.host.requestState((byte)19);
        } else {
            // Any other case hands over to screen 13 with host.running set.
            this.host.running = true;
            this.host.canvas.setPendingScreen((byte)13, null);
        }
    }

    public void setState(byte nextState) {
        // The old state is torn down before the new one is set up. That way the buttons stop
        // taking input while the popup shows, and they are registered again when the dialog
        // returns to state 0.
        switch(this.state) {
        case 0:
            this.host.canvas.removeClips(this.buttons);
            break;
        case 1:
            this.animator.release();
            this.animator = null;
        }

        this.state = nextState;
        switch(nextState) {
        case 0:
            this.host.canvas.addClips(this.buttons);
            break;
        case 1:
            // The popup's answer goes to PayCallback, which leads either to the coin purchase or
            // back to state 0.
            this.animator = new GiftPopup(5, new PayCallback(this));
        }

    }

    /**
     * genId is not read; this is the same path as declining.
     */
    public void onRecruitConfirm(int genId) {
        tryRecruit();
    }

    public void draw(Painter painter) {
        if (this.host.battleType != 1) {
            switch(this.state) {
            case 0:
                this.titleBar.draw(painter);
                this.drawRecruitPanel(painter);
                this.drawButtons(painter);
                break;
            case 1:
                this.animator.draw(painter);
            }

        }
    }

    public void init() {
        this.titleBar = new SpriteSheet("title/biaoti_22.png");
        this.titleBar.setSize(1040, 582);
        this.attributeLabelA = NumberDisplay.create((byte)1);
        this.attributeLabelB = NumberDisplay.create((byte)2);
        this.attributeLabelC = NumberDisplay.create((byte)3);
        this.attributeLabelD = NumberDisplay.create((byte)4);
        this.attributeLabelE = NumberDisplay.create((byte)5);
        this.panelPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
        this.panelPatchSmall = BitmapUtil.loadNinePatch("gui/an_0.9.png");
        this.buttons = new Button[this.imagePaths.length];

        for(int i = 0; i < this.buttons.length; ++i) {
            this.buttons[i] = new Button(this.buttonRects[i][0], this.buttonRects[i][1], this.buttonRects[i][2], this.buttonRects[i][3], new RecruitButtonListener(this, i));
        }

        this.heroPortrait = new AnimatedSprite("iconic/pj" + this.host.battlefield.capturedUnit.general.getSlot() + ".role", 11);
        this.heroPortrait.setSequence(1);
        // The rarity is drawn by weight before the first frame, so the stars and the price both
        // use this value.
        this.host.battlefield.capturedUnit.general.setRarity(BitmapUtil.pickWeighted(new int[]{40, 25, 10, 4, 1}));
        // This only requests state 0; the buttons are registered when update next runs.
        this.setNextState((byte)0);
    }

    public void setNextState(byte nextState) {
        this.nextState = nextState;
    }

    /**
     * The buttons are unregistered before the references are dropped. No method may run after
     * this, because host is null.
     */
    public void dispose() {
        if (this.titleBar != null) {
            this.titleBar.release();
            this.titleBar = null;
        }

        this.host.canvas.removeClips(this.buttons);
        this.panelPatchSmall = null;
        this.imagePaths = null;
        this.buttons = null;
        this.host = null;
    }

    public void update() {
        // At most one requested change is applied per call, so a state set from a button or
        // callback takes effect on the next update.
        if (this.nextState != this.state) {
            this.setState(this.nextState);
            this.nextState = this.state;
        }

        switch(this.state) {
        case 1:
            this.animator.flushPendingClose();
        default:
        }
    }
}
