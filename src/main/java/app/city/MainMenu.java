/*
 * Start-screen menu drawn with plain rectangles and text: eight items in a two-column grid under a
 * start button, sliding into place over the first updates. update drives the slide and then a
 * blink cycle, onKeyPressed moves the selection or asks the canvas for another screen, and render
 * draws the current frame. The selection index -1 stands for the start button and 0 to 7 for the
 * grid items, with row = index / 2 and column = index % 2.
 */
package app.city;

import app.graphics.Painter;

import iptv.util.BitmapUtil;
import iptv.util.ImageCache;
import iptv.main.MainCanvas;
import iptv.main.MainMIDlet;
import iptv.player.Screen;

import java.util.HashMap;

public class MainMenu {
   private byte selectedIndex;
   /**
    * Cycles 0..7 once the slide ends; the selection is drawn highlighted only while this is below
    * 4.
    */
   private int frameCounter;
   private String[] menuItems;
   private String startLabel;
   private String logoText;
   MainCanvas canvas;
   /**
    * Slide steps left, counted down by one per update; keys are ignored until it reaches 0.
    */
   private int slideOffset;

   public MainMenu(MainCanvas canvas, HashMap params) {
      this.canvas = canvas;
      this.init();
      this.setState((byte)0);
   }

   private void drawMenu(Painter painter) {
      for(int i = 0; i < this.menuItems.length; ++i) {
         // Columns sit 300 px apart and rows 70 px apart from y 238; rows with an even index/2
         // start shifted left by slideOffset*60 and odd rows shifted right, so at offset 10 they
         // sit 600 px off and meet in place as the offset falls to 0.
         BitmapUtil.fillRect(painter, i % 2 * 300 + (Screen.width >> 1) - 250 - (i / 2 % 2 == 0 ? this.slideOffset * 60 : -this.slideOffset * 60), i / 2 * 70 + 238, 200, 40, i == this.selectedIndex && this.canSelect() ? 16711680 : 65280);
         BitmapUtil.drawText(painter, this.menuItems[i], i % 2 * 300 + (Screen.width >> 1) - 150 - (i / 2 % 2 == 0 ? this.slideOffset * 60 : -this.slideOffset * 60), i / 2 * 70 + 250, 16777215, 80);
      }

      // The start button drops in from 170 px above its final y (10 steps × 17 px) and takes the
      // highlight colour only when selected and in the visible half of the blink.
      BitmapUtil.fillRect(painter, Screen.width / 2 - 100, 152 - this.slideOffset * 17, 200, 40, -1 == this.selectedIndex && this.canSelect() ? 16711680 : 65280);
      BitmapUtil.drawText(painter, this.startLabel, Screen.width >> 1, 164 - this.slideOffset * 17, 16777215, 80);
   }

   private void slideStep() {
      // The blink counter advances only after the slide has finished.
      if (this.slideOffset > 0) {
         --this.slideOffset;
      } else {
         this.advanceFrame();
      }

   }

   public void init() {
      this.menuItems = new String[8];
      this.menuItems[0] = "充值";
      this.menuItems[1] = "人物查看";
      this.menuItems[2] = "摇摇乐";
      this.menuItems[3] = "游戏商城";
      this.menuItems[4] = "相册";
      this.menuItems[5] = "游戏排行";
      this.menuItems[6] = "游戏帮助";
      this.menuItems[7] = "退出游戏";
      this.startLabel = "开始游戏";
      this.logoText = "LOGO";
      this.selectedIndex = -1;
      this.slideOffset = 10;
      // 12 keeps canSelect false during the slide; the first advanceFrame after it wraps the
      // counter to 0.
      this.frameCounter = 12;
   }

   public void setState(byte state) {
   }

   public void handleKey(int key) {
      this.onKeyPressed(key);
   }

   public void render(Painter painter) {
      BitmapUtil.fillBackground(painter, 13102540);
      // The logo slides in from the right, 64 px per remaining slide step.
      BitmapUtil.drawText(painter, this.logoText, Screen.width - this.slideOffset * 64, 120, 255, 80);
      this.drawMenu(painter);
   }

   public void release() {
      // After release, menuItems is null, so render and onKeyPressed must not run again.
      for(int i = 0; i < this.menuItems.length; ++i) {
         this.menuItems[i] = null;
      }

      this.menuItems = null;
      ImageCache.unload("/gui/logos.png");
      ImageCache.unload("/font/renwuchakan_s.png");
      ImageCache.unload("/gui/youxichongzhi.png");
      ImageCache.unload("/font/kaishiyouxi.png");
      ImageCache.unload("/font/yaoyaole3.png");
      ImageCache.unload("/font/youxishangcheng.png");
      ImageCache.unload("/font/xiangce.png");
      ImageCache.unload("/font/youxipaihang.png");
      ImageCache.unload("/font/youxibangzhu2.png");
      ImageCache.unload("/font/tuichuyouxi.png");
      ImageCache.unload("/gui/anniu_1.png");
      ImageCache.unload("/gui/anniu_2.png");
      ImageCache.unload("/gui/fengmianbeijingtu.png");
      ImageCache.unload("/load/shoucang.png");
      this.logoText = null;
      this.startLabel = null;
   }

   public void onKeyPressed(int key) {
      if (this.slideOffset <= 0) {
         switch(key) {
         case 19:
            // From the top row, or from the start button whose -1 is also below 2, up leads to the
            // start button.
            if (this.selectedIndex < 2) {
               this.selectedIndex = -1;
            } else {
               this.selectedIndex = (byte)(this.selectedIndex > 1 ? this.selectedIndex - 2 : this.selectedIndex);
            }

            // Restarting the blink at 0 shows the new selection highlighted at once.
            this.resetFrame();
            break;
         case 20:
            if (this.selectedIndex == -1) {
               this.selectedIndex = 0;
            } else {
               // Down moves one row and stops on the last row (indices 6 and 7).
               this.selectedIndex = (byte)(this.selectedIndex < this.menuItems.length - 2 ? this.selectedIndex + 2 : this.selectedIndex);
            }

            this.resetFrame();
            break;
         case 21:
            // Left or right from the start button enters the grid at item 0 or item 1
            // respectively.
            if (this.selectedIndex == -1) {
               this.selectedIndex = 0;
            } else {
               // Left moves only from the right column (odd index) to its neighbour; right does
               // the reverse below.
               this.selectedIndex = (byte)(this.selectedIndex % 2 != 0 ? this.selectedIndex - 1 : this.selectedIndex);
            }

            this.resetFrame();
            break;
         case 22:
            if (this.selectedIndex == -1) {
               this.selectedIndex = 1;
            } else {
               this.selectedIndex = (byte)(this.selectedIndex % 2 == 0 ? this.selectedIndex + 1 : this.selectedIndex);
            }

            this.resetFrame();
            break;
         case 23:
            // Items 1, 2 and 4 have no case, so selecting them does nothing.
            switch(this.selectedIndex) {
            case -1:
               this.canvas.setPendingScreen((byte)7, new HashMap());
               break;
            case 0:
               this.canvas.setPendingScreen((byte)6, new HashMap());
               break;
            case 3:
               this.canvas.setPendingScreen((byte)3, new HashMap());
               break;
            case 5:
               this.canvas.setPendingScreen((byte)5, null);
               break;
            case 6:
               this.canvas.setPendingScreen((byte)2, new HashMap());
               break;
            case 7:
               // Clears the shared running flag before exiting the app.
               Screen.running = false;
               MainMIDlet.getInstance().exit(true);
            }
         }

      }
   }

   public void update() {
      this.slideStep();
   }

   public boolean canSelect() {
      return this.frameCounter < 4;
   }

   public void advanceFrame() {
      ++this.frameCounter;
      if (this.frameCounter > 7) {
         this.frameCounter = 0;
      }

   }

   public void resetFrame() {
      this.frameCounter = 0;
   }
}
