/*
 * Shows the title sheet, a button image with its label and the centred text 充值. Key code 4 returns
 * to MainCanvas.lastScreen.
 */
package app.city;

import app.graphics.Painter;
import iptv.main.MainCanvas;
import iptv.player.Screen;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;
import iptv.widget.SpriteSheet;

import java.util.HashMap;

public class RechargeScreen {
   private SpriteSheet titleImage;
   public MainCanvas canvas;

   public RechargeScreen(MainCanvas canvas, HashMap params) {
      this.canvas = canvas;
      this.loadResources();
      this.setup();
   }

   private void drawOverlay(Painter painter) {
      // Background and label share one anchor, so the label is drawn over the button.
      BitmapUtil.drawImage(painter, "gui/an_0.png", 977, 683, 96);
      BitmapUtil.drawImage(painter, "font/zi_0.png", 977, 683, 96);
   }

   public void loadResources() {
      this.titleImage = new SpriteSheet("title/biaoti_7.png");
      ImageCache.preload("gui/an_0.png");
      ImageCache.preload("font/zi_0.png");
   }

   public void onCommand(int command) {
      switch(command) {
      case 4:
         this.goBack();
         break;
      default:
         break;
      }

   }

   public void draw(Painter painter) {
      this.titleImage.draw(painter);
      this.drawOverlay(painter);
      // Shifting right by one halves the screen size, which centres the text. -1 equals
      // 0xFFFFFFFF, the opaque white that other screens pass.
      BitmapUtil.drawText(painter, "充值", Screen.width >> 1, Screen.height >> 1, 66, 40, -1);
   }

   public void setup() {
   }

   public void release() {
      this.titleImage.release();
      // Once the field is null, draw would throw, so draw must not run after release.
      this.titleImage = null;
   }

   public void tick() {
   }

   public void goBack() {
      // Passes a new empty map rather than null as the screen parameters.
      this.canvas.setPendingScreen(MainCanvas.lastScreen, new HashMap());
   }
}
