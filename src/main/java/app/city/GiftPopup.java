/*
 * A popup that offers one of six paid gift bundles, chosen by giftType, which indexes the title,
 * icon, product id and label tables. load builds the background, the icons and two Buttons, and
 * registers the Buttons with the main canvas. draw paints while neither finished nor initialized
 * is set. Button 0 calls requestPurchase, which pays through a GiftPurchaseCallback; that callback
 * calls grantReward and then finishes or sets pendingClose. Button 1 or command 4 calls confirm,
 * and release frees what load built.
 */
package app.city;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;

import app.graphics.Painter;
import iptv.draw.Button;
import iptv.draw.GeneralMergeDrawable;
import iptv.draw.ToggleListener;
import iptv.main.MainCanvas;
import iptv.main.MainMIDlet;
import iptv.player.Bag;
import iptv.player.PlayerStats;
import iptv.player.SaveData;
import iptv.player.SaveData2;
import iptv.player.Screen;
import iptv.player.Slot;
import iptv.util.BitmapUtil;
import iptv.util.Logger;
import iptv.widget.NumberDisplay;
import iptv.widget.SpriteSheet;
import mm.redeem.PayManager;

public class GiftPopup {
   private Button[] buttons;
   private ToggleListener closeListener;
   /**
    * Set only by confirm, so a finish that follows payment reports false unless confirm ran
    * earlier.
    */
   boolean purchased;
   boolean finished;
   /**
    * When true, load skips building the UI and goes straight to payment, draw paints nothing, and
    * payment results defer closing through pendingClose.
    */
   boolean initialized;
   /**
    * Must be 0 to 5, the length of giftIds, giftTitles and giftIconPaths; any other value makes
    * load throw ArrayIndexOutOfBoundsException.
    */
   private int giftType;
   public static final int[] coinRewards = new int[]{3000, 30000};
   public static final int[] coinPrices = new int[]{2998, 29997};
   /**
    * Product ids passed to pay, and also indexes into ShopView.itemNames and itemCounts for the
    * price line.
    */
   private static final int[] giftIds = new int[]{9, 10, 13, 14, 15, 16};
   private static final String[] giftTitles = new String[]{"title/biaoti_37.png", "title/biaoti_27.png", "title/biaoti_34.png", "title/biaoti_35.png", "title/biaoti_25.png", "title/biaoti_28.png"};
   /**
    * One row per gift type; the length of each row sets how many icons are spaced along the price
    * bar.
    */
   private static final String[][] giftIconPaths = new String[][]{{"buff/fa2.png", "iconic/pj2.png", "gui/ui_66.png"}, {"gui/ui_16.png", "iconic/pj27.png", "gui/ui_65.png"}, {"gui/ui_17.png", "gui/ui_66.png"}, {"iconic/pj1.png", "iconic/pj26.png"}, {"gui/ui_14.png", "gui/ui_13.png"}, {"gui/ui_17.png", "gui/ui_18.png", "gui/ui_65.png"}};
   private Bitmap[] iconBitmaps;
   private SpriteSheet background;
   private NinePatch normalPatch;
   private NinePatch heldPatch;
   private String[] buttonImagePaths;
   private NumberDisplay numberDrawer;
   private int[][] buttonRects;
   /**
    * originX is the first icon's center x, originY the shared bottom edge, and spacing the
    * distance between centers; load sets all three.
    */
   private int originX;
   private int originY;
   private int spacing;
   /**
    * GiftPurchaseCallback sets this instead of closing when initialized is true, and
    * flushPendingClose turns it into a finish.
    */
   boolean pendingClose;
   int bigWidth;
   int bigHeight;
   int smallWidth;
   int smallHeight;
   int slotCount;

   /**
    * Both constructors reset every field and call load, so the popup is built and its Buttons
    * registered as soon as it exists. This one also keeps the listener that finish reports to.
    */
   public GiftPopup(int giftType, ToggleListener listener) {
      this.buttonImagePaths = new String[]{"font/zi_161.png", "font/zi_0.png"};
      this.purchased = false;
      this.finished = false;
      this.initialized = false;
      // Rows hold x, y, width and height: index 0 is the left Button and index 1 the right,
      // matching the two entries of buttonImagePaths.
      this.buttonRects = new int[][]{{300, 640, 280, 80}, {720, 640, 280, 80}};
      this.pendingClose = false;
      this.bigWidth = 400;
      this.bigHeight = 350;
      this.smallWidth = 200;
      this.smallHeight = 150;
      this.slotCount = 3;
      this.giftType = giftType;
      this.initialized = false;
      this.setCloseListener(listener);
      this.load();
   }

   /**
    * Same as the first constructor but with no close listener, so finish only sets finished.
    */
   public GiftPopup(int giftType, boolean flag) {
      this.buttonImagePaths = new String[]{"font/zi_161.png", "font/zi_0.png"};
      this.purchased = false;
      this.finished = false;
      this.initialized = false;
      this.buttonRects = new int[][]{{300, 640, 280, 80}, {720, 640, 280, 80}};
      this.pendingClose = false;
      this.bigWidth = 400;
      this.bigHeight = 350;
      this.smallWidth = 200;
      this.smallHeight = 150;
      this.slotCount = 3;
      this.giftType = giftType;
      this.initialized = false;
      this.load();
   }

   /**
    * Each gift type has its own fixed label images and amounts, and a type outside 0 to 5 draws no
    * labels.
    */
   private void drawLabels(Painter painter) {
      switch(this.giftType) {
      case 0:
         BitmapUtil.drawImage(painter, "font/zi_177.png", 334, 488, 20);
         BitmapUtil.drawImage(painter, "font/zi_167.png", 522, 488, 20);
         BitmapUtil.drawImage(painter, "font/zi_170.png", 650, 488, 20);
         BitmapUtil.drawImage(painter, "font/zi_173.png", 780, 488, 20);
         this.numberDrawer.draw(painter, 844, 490, 3000);
         break;
      case 1:
         BitmapUtil.drawImage(painter, "font/zi_176.png", 334, 506, 20);
         this.numberDrawer.draw(painter, 404, 508, 15);
         BitmapUtil.drawImage(painter, "font/zi_166.png", 522, 506, 20);
         BitmapUtil.drawImage(painter, "font/zi_171.png", 650, 506, 20);
         BitmapUtil.drawImage(painter, "font/zi_173.png", 780, 506, 20);
         this.numberDrawer.draw(painter, 844, 508, 50000);
         break;
      case 2:
         BitmapUtil.drawImage(painter, "font/zi_174.png", 470, 450, 20);
         BitmapUtil.drawImage(painter, "font/zi_173.png", 680, 450, 20);
         this.numberDrawer.draw(painter, 744, 452, 5000);
         break;
      case 3:
         BitmapUtil.drawImage(painter, "font/zi_166.png", 382, 530, 20);
         BitmapUtil.drawImage(painter, "font/zi_168.png", 514, 530, 20);
         BitmapUtil.drawImage(painter, "font/zi_166.png", 650, 530, 20);
         BitmapUtil.drawImage(painter, "font/zi_169.png", 780, 530, 20);
         break;
      case 4:
         BitmapUtil.drawImage(painter, "font/zi_178.png", 434, 456, 20);
         this.numberDrawer.draw(painter, 568, 458, 2);
         BitmapUtil.drawImage(painter, "font/zi_179.png", 670, 456, 20);
         this.numberDrawer.draw(painter, 834, 458, 2);
         break;
      case 5:
         BitmapUtil.drawImage(painter, "font/zi_174.png", 334, 456, 20);
         this.numberDrawer.draw(painter, 436, 458, 5);
         BitmapUtil.drawImage(painter, "font/zi_175.png", 562, 456, 20);
         this.numberDrawer.draw(painter, 694, 458, 5);
         BitmapUtil.drawImage(painter, "font/zi_173.png", 780, 456, 20);
         this.numberDrawer.draw(painter, 844, 458, 20000);
      }

   }

   private void drawPriceBar(Painter painter) {
      Canvas canvas = painter.getCanvas();
      Paint paint = new Paint();
      paint.setTextAlign(Paint.Align.CENTER);

      for(int i = 0; i < this.iconBitmaps.length; ++i) {
         // Each icon is centered on its slot's x and sits with its bottom on originY.
         canvas.drawBitmap(this.iconBitmaps[i], this.originX + this.spacing * i - this.iconBitmaps[i].getWidth() / 2, this.originY - this.iconBitmaps[i].getHeight(), paint);
      }

      paint.setTextSize(28.0F);
      // Opaque black text, centered on the screen's middle because of the CENTER alignment.
      paint.setColor(-16777216);
      // Builds the price line from the name and count tables at this gift's product id.
      canvas.drawText("领取" + ShopView.itemNames[giftIds[this.giftType]] + "需短信计费" + ShopView.itemCounts[giftIds[this.giftType]] + "元!", Screen.width >> 1, 598.0F, paint);
   }

   private void drawButtons(Painter painter) {
      BitmapUtil.drawButtons(painter, this.buttons, this.buttonImagePaths, this.normalPatch, this.heldPatch);
   }

   public void load() {
      if (!this.initialized) {
         this.numberDrawer = NumberDisplay.create((byte)8);
         this.background = new SpriteSheet(giftTitles[this.giftType]);
         this.background.setSize(880, 720);
         this.normalPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
         this.heldPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
         // One Button per label image, so buttonRects needs at least as many rows.
         this.buttons = new Button[this.buttonImagePaths.length];

         int i;
         for(i = 0; i < this.buttons.length; ++i) {
            // The listener's index decides the action: 0 pays and 1 confirms.
            this.buttons[i] = new Button(this.buttonRects[i][0], this.buttonRects[i][1], this.buttonRects[i][2], this.buttonRects[i][3], new GiftButtonListener(this, i));
         }

         this.originY = -1;
         this.spacing = 240;
         this.iconBitmaps = new Bitmap[giftIconPaths[this.giftType].length];

         // icons share a common baseline at the lowest icon's bottom edge
         for(i = 0; i < this.iconBitmaps.length; ++i) {
            this.iconBitmaps[i] = BitmapUtil.loadBitmap(giftIconPaths[this.giftType][i]);
            // For example, icons 100 and 120 pixels high give 406 and 416, so originY becomes 416.
            int bottom = this.iconBitmaps[i].getHeight() / 2 + 356;
            if (bottom > this.originY) {
               this.originY = bottom;
            }
         }

         // Centers the row: three icons on a 1280-pixel screen give (1280 - 480) / 2 = 400, so the
         // centers fall at 400, 640 and 880.
         this.originX = (Screen.width - this.spacing * (this.iconBitmaps.length - 1)) / 2;
         MainCanvas.getInstance().addClips(this.buttons);
      } else {
         // Reached only when initialized is true: no UI is built and payment starts at once.
         this.requestPurchase();
      }

   }

   /**
    * Command 4 accepts the popup the same way the right Button does, and all other commands are
    * ignored.
    */
   public void onCommand(int command) {
      switch(command) {
      case 4:
         this.confirm();
         break;
      default:
         break;
      }

   }

   public void draw(Painter painter) {
      if (!this.finished && !this.initialized) {
         // Later draws cover earlier ones, so the Buttons end up on top of the background, the
         // centered image, the heading, the price bar and the labels.
         this.background.draw(painter);
         BitmapUtil.drawImage(painter, "gui/ui_75.png", Screen.width >> 1, Screen.height >> 1, 96);
         BitmapUtil.drawImage(painter, "font/zi_172.png", 270, 128, 20);
         this.drawPriceBar(painter);
         this.drawLabels(painter);
         this.drawButtons(painter);
      }

   }

   public void setCloseListener(ToggleListener listener) {
      this.closeListener = listener;
   }

   protected void showMessage(String message) {
      Logger.log(message);
   }

   /**
    * Expects load to have built the icons and number drawer, and unregisters the Buttons so they
    * stop taking touches.
    */
   public void release() {
      if (this.background != null) {
         this.background.release();
         this.background = null;
      }

      for(int i = 0; i < this.iconBitmaps.length; ++i) {
         this.iconBitmaps[i].recycle();
         this.iconBitmaps[i] = null;
      }

      this.numberDrawer.release();
      this.iconBitmaps = null;
      MainCanvas.getInstance().removeClips(this.buttons);
      this.heldPatch = null;
      this.buttonImagePaths = null;
      this.buttons = null;
   }

   /**
    * Lets the owner close the popup at a moment of its choosing after a payment callback has only
    * flagged it.
    */
   public void flushPendingClose() {
      if (this.pendingClose) {
         this.finish();
      }

   }

   /**
    * The only place purchased becomes true, so the listener hears true only by this path.
    */
   public void confirm() {
      this.purchased = true;
      this.finish();
   }

   /**
    * Setting finished stops draw at once, and the listener, if any, is told the purchased flag.
    */
   public void finish() {
      this.finished = true;
      if (this.closeListener != null) {
         this.closeListener.onToggle(this.purchased);
      }

   }

   /**
    * The result comes back through GiftPurchaseCallback, which grants the reward on success.
    */
   protected void requestPurchase() {
      MainMIDlet.getInstance().pay(giftIds[this.giftType], new GiftPurchaseCallback(this));
   }

   /**
    * Each type adds its own items, coins, flags and heroes to the save data, and types outside 0
    * to 5 grant nothing.
    */
   protected void grantReward() {
      PlayerStats hero;
      GeneralMergeDrawable notice;
      int slotIndex;
      switch(this.giftType) {
      case 0:
         SaveData.addItemCount(3, 15);
         SaveData.setGiftBought(1);
         SaveData.addCoinsWithLog(3000, "开启" + ShopView.itemNames[9] + "获得金币");
         PayManager.record(PayManager.firstGiftEvent);
         Bag.load();
         // Takes a fixed hero from the freshly loaded bag and raises its rarity before it is
         // saved.
         hero = (PlayerStats)Bag.heroes.elementAt(1);
         hero.setRarity(3);
         notice = new GeneralMergeDrawable();
         slotIndex = SaveData.indexOfGeneral(hero);
         // The lookup runs before placeGeneral, so an already saved entry for this hero is added
         // to the notice as it was before this reward.
         if (slotIndex != -1) {
            notice.addEntry(hero, SaveData.generals[slotIndex]);
         }

         notice.showGainNotice();
         SaveData.placeGeneral(hero);
         Bag.load();
         // This second load follows placeGeneral, so the slot is read after the hero was saved;
         // the bag is then released.
         SaveData.applyResult((Slot)Bag.list.elementAt(1));
         Bag.release();
         Logger.log("获得  九齿钉耙  金币*3000 4星猪八戒");
         break;
      case 1:
         SaveData2.setFlag("openTongTianTa", true);
         SaveData.addItemCount(3, 15);
         SaveData.setPassiveForced(1);
         SaveData.addCoinsWithLog(50000, "开启地仙礼包获得金币");
         PayManager.record(PayManager.secondGiftEvent);
         Bag.load();
         // Same hero steps as type 0 with another fixed index and rarity 4, but with no slot step
         // and no bag release.
         hero = (PlayerStats)Bag.heroes.elementAt(26);
         hero.setRarity(4);
         notice = new GeneralMergeDrawable();
         slotIndex = SaveData.indexOfGeneral(hero);
         if (slotIndex != -1) {
            notice.addEntry(hero, SaveData.generals[slotIndex]);
         }

         notice.showGainNotice();
         SaveData.placeGeneral(hero);
         Logger.log("获得 琼浆玉液x2 蟠桃x10 金币*30000 5星镇元子");
         break;
      case 2:
         // Types 2, 4 and 5 only change flags, items and coins, and no hero is touched.
         SaveData2.setFlag("boxVIP", true);
         SaveData.addItemCount(4, 1);
         SaveData.addCoinsWithLog(5000, "开启VIP礼包获得金币");
         Logger.log("获得 猴儿酒x1 金币*5000");
         break;
      case 3:
         SaveData2.setFlag("boxSWK", true);
         Bag.load();
         hero = (PlayerStats)Bag.heroes.elementAt(0);
         // Type 3 upgrades two heroes and lists both in a single gain notice.
         PlayerStats otherHero = (PlayerStats)Bag.heroes.elementAt(25);
         hero.setRarity(4);
         otherHero.setRarity(4);
         notice = new GeneralMergeDrawable();
         slotIndex = SaveData.indexOfGeneral(hero);
         if (slotIndex != -1) {
            notice.addEntry(hero, SaveData.generals[slotIndex]);
         }

         int otherIndex = SaveData.indexOfGeneral(otherHero);
         if (otherIndex != -1) {
            notice.addEntry(otherHero, SaveData.generals[otherIndex]);
         }

         notice.showGainNotice();
         SaveData.placeGeneral(hero);
         SaveData.placeGeneral(otherHero);
         Logger.log("获得 孙悟空、六耳猕猴");
         break;
      case 4:
         SaveData.addItemCount(1, 2);
         SaveData.addItemCount(2, 2);
         Logger.log("获得 五雷轰顶x2 九转真魂丹x2");
         break;
      case 5:
         SaveData.addItemCount(5, 5);
         SaveData.addItemCount(4, 5);
         SaveData.addCoinsWithLog(20000, "开启超级礼包获得金币");
         Logger.log("获得 琼浆玉液x5 猴儿酒x5 金币*20000");
      }

   }
}
