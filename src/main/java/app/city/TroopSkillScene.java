/*
 * Screen where the player spends earned stage stars on passive skills, laid out as five columns of
 * four skills, each shown as an icon with a row of stars. Star totals come from SaveData and are
 * recomputed by recalcRatings whenever a skill is unlocked; the touch buttons, built once in
 * createButtons, are registered with the canvas per state by setState. Callers queue a state with
 * setPendingState, and update applies it and then advances the blink and alpha counters. render
 * draws the grid, the side panel and the current state's layer: state 0 is browsing, 1 and 2 show
 * a yes/no dialog, and 4 shows the canvas overlay.
 */
package app.city;

import android.graphics.NinePatch;
import android.graphics.Paint;

import app.graphics.Painter;

import iptv.draw.Button;
import iptv.draw.PingPongCounter;
import iptv.widget.DialogBox;
import iptv.widget.InfoPanel;
import iptv.widget.NumberDisplay;
import iptv.widget.SpriteSheet;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;
import iptv.util.Logger;
import iptv.main.MainCanvas;
import iptv.main.MainMIDlet;
import iptv.player.SaveData;
import iptv.sprite.AnimatedSprite;

import java.util.HashMap;

public class TroopSkillScene {
   private final int gridLeft = 88;
   private final int gridBottom = 500;
   private final int columnWidth = 158;
   /**
    * Negative, so skill rows stack upward from gridBottom: skill 0 sits at y 500 and skill 3 at
    * 500 - 3*126 = 122.
    */
   private final int rowHeight = -126;
   private final int buttonWidth = 104;
   private final int buttonHeight = 103;
   /**
    * Stars in one row are 19 px apart.
    */
   private final int starSpacing = 19;
   private final int starSize = 20;
   private final int starMargin = 5;
   private String[] labelImages;
   private String[] levelLabelImages;
   private SpriteSheet titleImage;
   private InfoPanel framePanel;
   private AnimatedSprite selectFrame;
   private AnimatedSprite coinIcon;
   private NumberDisplay numberFont;
   private Button[] unitButtons;
   private Button[][] gridButtons;
   private Button confirmButton;
   private Button cancelButton;
   private NinePatch normalPatch;
   private NinePatch highlightPatch;
   private NinePatch disabledPatch;
   boolean canActivate;
   DialogBox dialog;
   /**
    * Column and row of the selected cell; both are Integer.MIN_VALUE until a cell is chosen, which
    * keeps the selection text and frame out of drawPanel.
    */
   int selectedTroop;
   int selectedSkill;
   private Paint paint;
   private PingPongCounter alphaAnimator;
   private PingPongCounter fadeAnimator;
   private int totalRating;
   private int spentRating;
   int remainingRating;
   private int lastRemainingRating;
   /**
    * -128 matches no state case, so nothing is registered until the first update applies
    * pendingState 0.
    */
   private byte state = -128;
   public MainCanvas canvas;
   private byte pendingState = 0;
   /**
    * Set when a skill is unlocked; exitScene saves only then.
    */
   private boolean dirty;
   /**
    * Indexed [troop][skill]: five columns of four skills, matching the icon tables and the button
    * grid.
    */
   private String[][] skillNames = new String[][]{{"步兵生命值+5%", "步兵增加闪避率10%", "步兵攻击力+10%", "步兵生命值+30%"}, {"骑兵生命值+5%", "骑兵暴击率增加10%", "骑兵攻击力+10%", "骑兵闪避率增加20%"}, {"弓兵生命值+5%", "弓兵暴击率增加10%", "弓兵攻击力+10%", "弓兵暴击率增加20%"}, {"术士生命值+5%", "术士攻击力+10%", "术士暴击率增加10%", "术士攻击力+20%"}, {"巨猿生命值+5%", "巨猿暴击率增加10%", "巨猿攻击力+10%", "巨猿闪避率增加20%"}};
   /**
    * Shown for cells that isMaxed reports; activeIcons is used for the rest.
    */
   private String[][] normalIcons = new String[][]{{"icon/bubing1_0.png", "icon/bubing2_0.png", "icon/bubing3_0.png", "icon/bubing1_0.png"}, {"icon/bubing1_0.png", "icon/qibing2_0.png", "icon/qibing3_0.png", "icon/bubing2_0.png"}, {"icon/bubing1_0.png", "icon/gongbing2_0.png", "icon/gongbing3_0.png", "icon/gongbing2_0.png"}, {"icon/bubing1_0.png", "icon/shushi2_0.png", "icon/shushi3_0.png", "icon/shushi2_0.png"}, {"icon/bubing1_0.png", "icon/juyuan2_0.png", "icon/juyuan3_0.png", "icon/bubing2_0.png"}};
   private String[][] activeIcons = new String[][]{{"icon/bubing1_1.png", "icon/bubing2_1.png", "icon/bubing3_1.png", "icon/bubing1_1.png"}, {"icon/bubing1_1.png", "icon/qibing2_1.png", "icon/qibing3_1.png", "icon/bubing2_1.png"}, {"icon/bubing1_1.png", "icon/gongbing2_1.png", "icon/gongbing3_1.png", "icon/gongbing2_1.png"}, {"icon/bubing1_1.png", "icon/shushi2_1.png", "icon/shushi3_1.png", "icon/shushi2_1.png"}, {"icon/bubing1_1.png", "icon/juyuan2_1.png", "icon/juyuan3_1.png", "icon/bubing2_1.png"}};

   public TroopSkillScene(MainCanvas canvas, HashMap params) {
      // labelImages must be set before loadResources, since createButtons sizes unitButtons from
      // its length.
      this.labelImages = new String[]{"font/zi_140.png", "font/zi_0.png"};
      this.levelLabelImages = new String[]{"font/zi_125.png", "font/zi_126.png", "font/zi_127.png", "font/zi_128.png", "font/zi_129.png"};
      this.pendingState = 0;
      this.canvas = canvas;
      this.loadResources();
      this.onHide();
   }

   private void drawPanel(Painter painter) {
      BitmapUtil.drawImage(painter, "font/zi_130.png", 64, 48, 20);
      this.numberFont.draw(painter, 240, 48, this.totalRating);
      this.coinIcon.drawAt(painter, 864, 60);
      this.numberFont.draw(painter, 930, 48, SaveData.getCoins());
      this.framePanel.draw(painter);
      BitmapUtil.drawWrappedText(painter, "激活兵种的被动技能。需要消耗过关评星。", 926, 130, 264, 40, -1, 36, false, 0);
      BitmapUtil.drawImage(painter, "font/zi_131.png", 923, 310, 20);
      this.numberFont.draw(painter, 998, 311, this.spentRating);
      BitmapUtil.drawImage(painter, "gui/ui_50.png", 1072, 304, 20);
      BitmapUtil.drawImage(painter, "font/zi_132.png", 923, 370, 20);
      this.numberFont.draw(painter, 998, 369, this.remainingRating);
      BitmapUtil.drawImage(painter, "gui/ui_50.png", 1072, 362, 20);
      if (this.selectedTroop >= 0 && this.selectedSkill >= 0) {
         BitmapUtil.drawImage(painter, "font/zi_133.png", 923, 428, 20);
         BitmapUtil.drawText(painter, this.currentSkillName(), 926, 485, -1, 26, false, 0);
         this.drawSelector(painter);
      }
   }

   private void drawTroopGrid(Painter painter) {
      for(int troop = 0; troop < this.activeIcons.length; ++troop) {
         BitmapUtil.drawImage(painter, "gui/ui_60.png", troop * columnWidth + gridLeft - 5, 608, 6);
         BitmapUtil.drawImage(painter, this.levelLabelImages[troop], troop * columnWidth + gridLeft + 52, 633, 96);

         for(int skill = 0; skill < this.activeIcons[troop].length; ++skill) {
            String icon = this.isMaxed(troop, skill) ? this.normalIcons[troop][skill] : this.activeIcons[troop][skill];
            BitmapUtil.drawImage(painter, icon, troop * columnWidth + gridLeft, skill * rowHeight + gridBottom);
            // Centres skill+2 stars on the cell, whose centre is x+52: for troop 1, skill 2, starX
            // = 158+88 - 4*19/2 + 52 = 260, giving stars at 260, 279, 298 and 317.
            int starX = troop * columnWidth + gridLeft - (skill + 2) * starSpacing / 2 + 52;
            int starY = skill * rowHeight + gridBottom + buttonHeight - 10;

            int star;
            String starImage;
            for(star = 0; star < skill + 2; ++star) {
               starImage = "gui/ui_59.png";
               // Stars up to the count already placed on this cell are filled; the rest are empty.
               if (star < SaveData.getExchangeState(troop, skill)) {
                  starImage = "gui/ui_58.png";
               }

               BitmapUtil.drawImage(painter, starImage, star * starSpacing + starX, starY);
            }

            // Unlockable skills get their stars overlaid with a pulsing alpha.
            if (!this.isMaxed(troop, skill) && this.canUnlock(troop, skill)) {
               // Drawn through this.paint, whose alpha update sets from alphaAnimator.
               for(star = 0; star < skill + 2; ++star) {
                  painter.getCanvas().drawBitmap(ImageCache.get("gui/ui_58.png").getBitmap(), star * starSpacing + starX, starY, this.paint);
               }
            }
         }
      }

   }

   final boolean canUnlock(int troop, int skill) {
      // Skill 0 is always open; a later skill opens once it, or the skill below it, holds at least
      // one star.
      return skill <= 0 || SaveData.getExchangeState(troop, skill) > 0 || SaveData.getExchangeState(troop, skill - 1) > 0;
   }

   private void drawSelector(Painter painter) {
      this.selectFrame.drawAt(painter, this.selectedTroop * columnWidth + gridLeft + 52, this.selectedSkill * rowHeight + gridBottom + 51);
   }

   private boolean isMaxed(int troop, int skill) {
      // A cell is full either through the bulk activation flag (invalid data) or by holding all
      // skill+2 stars.
      return SaveData.getInvalidData(troop, skill) > 0 || SaveData.getExchangeState(troop, skill) >= skill + 2;
   }

   private void drawButtons(Painter painter) {
      if (this.canActivate) {
         // Values below and above 50 alternate the two patches, so the activate button blinks
         // while usable.
         if (this.alphaAnimator.getValue() < 50) {
            BitmapUtil.drawButton(painter, this.unitButtons[0], this.labelImages[0], this.normalPatch, this.normalPatch);
         } else {
            BitmapUtil.drawButton(painter, this.unitButtons[0], this.labelImages[0], this.highlightPatch, this.highlightPatch);
         }
      } else {
         // The disabled look also swaps in a different label image.
         BitmapUtil.drawButton(painter, this.unitButtons[0], "font/zi_141.png", this.disabledPatch, this.disabledPatch);
      }

      BitmapUtil.drawButton(painter, this.unitButtons[1], this.labelImages[1], this.normalPatch, this.highlightPatch);
   }

   final boolean isUnlockable(int troop, int skill) {
      // Open and not yet holding all its stars; the bulk flag is not checked here.
      return this.canUnlock(troop, skill) && SaveData.getExchangeState(troop, skill) < skill + 2;
   }

   private void recalcRatings() {
      this.totalRating = 0;
      // Total is every star earned across all stages and rows.
      for(int stage = 0; stage < SaveData.getStarStageCount(); ++stage) {
         for(int row = 0; row < SaveData.getStarRows(stage); ++row) {
            for(int slot = 0; slot < SaveData.getStarCount(stage, row); ++slot) {
               this.totalRating += SaveData.getStars(stage, row, slot);
            }
         }
      }

      this.spentRating = 0;
      // Spent is every star placed across all troops and skills.
      for(int troop = 0; troop < SaveData.getExchangeCount(); ++troop) {
         for(int skill = 0; skill < SaveData.getExchangeLength(troop); ++skill) {
            this.spentRating += SaveData.getExchangeState(troop, skill);
         }
      }

      this.remainingRating = this.totalRating - this.spentRating;
      // Keeping lastRemainingRating in step means update calls refresh only while remainingRating
      // has been changed elsewhere since this call.
      this.lastRemainingRating = this.remainingRating;
   }

   private String currentSkillName() {
      return this.skillNames[this.selectedTroop][this.selectedSkill];
   }

   // The paid activation is offered when the remaining stars do not cover the selected skill.
   final void updateActivatable() {
      this.canActivate = false;
      if (this.isUnlockable(this.selectedTroop, this.selectedSkill)) {
         if (this.canUnlock(this.selectedTroop, this.selectedSkill)) {
            // Example: skill 2 holding 1 star costs 2+2-1 = 3, so with 2 remaining stars the paid
            // button is enabled, while with 3 it is not.
            if (SaveData.getInvalidData(this.selectedTroop, this.selectedSkill) == 0 && this.remainingRating < this.skillCost(this.selectedTroop, this.selectedSkill)) {
               this.canActivate = true;
            }
         } else if (SaveData.getInvalidData(this.selectedTroop, this.selectedSkill) == 0) {
            this.canActivate = true;
         }
      }

   }

   private void updateDialogState() {
      // Highlight 1 or 2 marks the pressed dialog button for drawing; 0 means neither is pressed.
      if (this.confirmButton.isPressed()) {
         this.dialog.highlight = 1;
      } else if (this.cancelButton.isPressed()) {
         this.dialog.highlight = 2;
      } else {
         this.dialog.highlight = 0;
      }
   }

   private void createButtons() {
      this.unitButtons = new Button[this.labelImages.length];

      int count;
      for(count = 0; count < this.unitButtons.length; ++count) {
         // Two side buttons at x 900, 96 px apart from y 537; each listener gets its index to tell
         // them apart.
         this.unitButtons[count] = new Button(900, count * 96 + 537, 312, 80, new FusionMenuListener(this, count));
      }

      count = this.activeIcons.length;
      int skill = this.activeIcons[0].length;
      this.gridButtons = new Button[count][skill];
      int troop = 0;

      int troopCount;
      for(troopCount = this.gridButtons.length; troop < troopCount; ++troop) {
         skill = 0;

         for(count = this.gridButtons[troop].length; skill < count; ++skill) {
            // Grid buttons use the same positions as the icons in drawTroopGrid, so a touch lands
            // on the drawn cell.
            this.gridButtons[troop][skill] = new Button(troop * columnWidth + gridLeft, skill * rowHeight + gridBottom, buttonWidth, buttonHeight, new CellTouchListener(this, troop, skill));
         }
      }

      // Uses the dialog's bounds, so dialog must already exist; loadResources creates it before
      // calling this.
      this.confirmButton = new Button(this.dialog.getOkBounds(), new TroopConfirmListener(this));
      this.cancelButton = new Button(this.dialog.getCancelBounds(), new TroopCancelListener(this));
   }

   public void loadResources() {
      this.titleImage = new SpriteSheet("title/biaoti_7.png");
      this.framePanel = InfoPanel.create(898, 118, 310, 522, (byte)4);
      this.numberFont = NumberDisplay.create((byte)7);
      this.normalPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
      this.highlightPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
      this.disabledPatch = BitmapUtil.loadNinePatch("gui/an_2.9.png");
      this.dirty = false;
      this.dialog = new DialogBox();
      this.selectFrame = new AnimatedSprite("role/xuankuang.role", 1);
      this.coinIcon = new AnimatedSprite("gui/tongqian.role", 10);
      this.selectedSkill = Integer.MIN_VALUE;
      this.selectedTroop = Integer.MIN_VALUE;
      this.paint = new Paint();
      this.alphaAnimator = new PingPongCounter((byte)8);
      this.fadeAnimator = new PingPongCounter((byte)10);
      ImageCache.load("gui/ui_60.png");
      this.createButtons();
      // Fills the star counters from SaveData before the first frame.
      this.recalcRatings();
      // Queues state 0; the first update applies it and registers the grid and side buttons.
      this.setPendingState((byte)0);
      this.canActivate = false;
   }

   public void setState(byte newState) {
      // First removes the touch targets and layer of the state being left, so only the new state's
      // buttons receive touches.
      switch(this.state) {
      case 0:
         this.canvas.removeClipGrid(this.gridButtons);
         this.canvas.removeClips(this.unitButtons);
         break;
      case 1:
      case 2:
         this.dialog.close();
         this.canvas.removeClip(this.confirmButton);
         this.canvas.removeClip(this.cancelButton);
         break;
      case 4:
         this.canvas.overlayLayer.hide();
      }

      this.state = newState;
      switch(newState) {
      case 0:
         this.canvas.addClipGrid(this.gridButtons);
         this.canvas.addClips(this.unitButtons);
         break;
      case 1:
         // States 1 and 2 share the confirm and cancel buttons and differ only in the prompt;
         // state 2 reads its price from ShopView.itemCounts[6].
         this.dialog.show("是否花10元洗点?", (byte)2, this.state);
         this.canvas.addClip(this.confirmButton);
         this.canvas.addClip(this.cancelButton);
         break;
      case 2:
         this.dialog.show("评星不足，是否激活此兵种所有被动技能？花费" + ShopView.itemCounts[6] + "元。", (byte)2, this.state);
         this.canvas.addClip(this.confirmButton);
         this.canvas.addClip(this.cancelButton);
         break;
      case 4:
         this.canvas.overlayLayer.show();
      }

   }

   public void onKeyPressed(int key) {
      switch(key) {
      // Key 4 leaves the scene.
      case 4:
         this.exitScene();
      default:
      }
   }

   protected void unlockSkill(int troop, int skill) {
      // Fills every star of the cell (skill + 2), then recomputes the ratings and marks the data
      // for saving on exit.
      SaveData.setExchangeState(troop, skill, skill + 2);
      this.recalcRatings();
      this.dirty = true;
   }

   public void render(Painter painter) {
      // Drawing order puts the state's dialog or overlay above the grid and panel.
      this.titleImage.draw(painter);
      this.drawTroopGrid(painter);
      this.drawPanel(painter);
      switch(this.state) {
      case 0:
         this.drawButtons(painter);
         break;
      case 1:
      case 2:
         this.dialog.draw(painter, this.dialog.highlight);
         break;
      case 4:
         this.canvas.overlayLayer.draw(painter);
      }

   }

   protected int skillCost(int troop, int skill) {
      // Stars still missing: skill 1 with no stars costs 3, and with 2 stars it costs 1.
      return skill + 2 - SaveData.getExchangeState(troop, skill);
   }

   public void onHide() {
   }

   public void setPendingState(byte newState) {
      this.pendingState = newState;
   }

   public void onDialogResult(int result) {
      switch(result) {
      case 2:
         // Result 2 flags every skill of the selected troop as activated, which makes isMaxed true
         // for all of them, and saves at once rather than waiting for exitScene.
         for(int skill = 0; skill < SaveData.getInvalidLength(this.selectedTroop); ++skill) {
            SaveData.setInvalidData(this.selectedTroop, skill, 1);
         }

         Logger.log("开启成功!");
         SaveData.saveToPrefs();
         this.updateActivatable();
      default:
      }
   }

   public void destroy() {
      // Unregisters the state's buttons; only the title image is released.
      this.setState((byte)-128);
      this.titleImage.release();
      this.titleImage = null;
   }

   public void update() {
      // Applies a queued state at most once per update; setState tears down this.state before
      // replacing it.
      if (this.pendingState != this.state) {
         this.setState(this.pendingState);
         this.pendingState = this.state;
      }

      this.alphaAnimator.advance();
      this.fadeAnimator.advance();
      if (this.remainingRating != this.lastRemainingRating) {
         BitmapUtil.refresh();
      }

      // Maps the counter to a paint alpha as value*255/100, so 50 gives 127, for the pulsing star
      // overlay.
      this.paint.setAlpha(this.alphaAnimator.getValue() * 255 / 100);
      switch(this.state) {
      case 1:
      case 2:
         this.updateDialogState();
      default:
      }
   }

   public void exitScene() {
      // Saves only if unlockSkill ran; onDialogResult has already saved its own change.
      if (this.dirty) {
         SaveData.saveToPrefs();
      }

      this.canvas.setPendingScreen((byte)9, new HashMap());
   }

   protected void onBack() {
      // State 4 shows the wait overlay until ExitListener, the answer to product 6, leaves it.
      this.setPendingState((byte)4);
      // Product 6 is the same index whose price the state 2 prompt shows.
      MainMIDlet.getInstance().pay(6, new ExitListener(this));
   }
}
