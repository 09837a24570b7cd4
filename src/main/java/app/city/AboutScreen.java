/*
 * Shows a static about page. The constructor builds one multi-line text block, in which carrier
 * checks add or leave out some lines, and registers a back button on the canvas. Each frame, paint
 * draws the background, the wrapped text and the button. unload releases the background, drops the
 * text and unregisters the button. Key 4 leaves through goBack to screen 7.
 */
package app.city;

import android.graphics.NinePatch;

import com.luckybird.mjxy.R;

import carrier.billing.SimCarrier;
import app.graphics.Painter;
import iptv.draw.Button;
import iptv.main.MainCanvas;
import iptv.widget.SpriteSheet;
import iptv.util.BitmapUtil;
import iptv.util.ImageCache;

import java.util.HashMap;

public class AboutScreen {
   public MainCanvas canvas;
   private NinePatch normalPatch;
   private NinePatch pressedPatch;
   private Button backButton;
   private SpriteSheet background;
   String text;
   int scrollOffset = -1;
   int maxLines = -1;
   boolean wrapText = false;

   public AboutScreen(MainCanvas canvas, HashMap params) {
      this.canvas = canvas;
      // loadResources must run after canvas is assigned, because it registers the back button on
      // that canvas.
      loadResources();
      initLayout();
      StringBuffer buffer = new StringBuffer();
      buffer.append("中文名称：萌将西游\n");
      // The company line is left out when the SIM matches carrier 3.
      if(!SimCarrier.matchesCarrier(3))
         buffer.append("公司名称：星河互娱集团\n");

      buffer.append("客服电话：4001234567\n");
      buffer.append("客服邮箱：support@service.example\n");
      // Carrier 2 loses the website line here and gains the disclaimer line below.
      if(!SimCarrier.matchesCarrier(2))
         buffer.append("客服网站：http://service.example/\n");

      buffer.append("版本号:" + SimCarrier.getString(R.string.version) + "\n");
      if(SimCarrier.matchesCarrier(2)) {
         buffer.append("免责声明：本游戏的版权归星河互娱集团所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场，中国电信对此不承担任何法律责任！\n");
      }

      text = buffer.toString();
   }

   private void drawBackButton(Painter painter) {
      BitmapUtil.drawButton(painter, backButton, "font/zi_0.png", normalPatch, pressedPatch);
   }

   public void loadResources() {
      background = new SpriteSheet("city/zhu10.png");
      ImageCache.preload("gui/an_0.png");
      normalPatch = BitmapUtil.loadNinePatch("gui/an_1.9.png");
      pressedPatch = BitmapUtil.loadNinePatch("gui/an_0.9.png");
      // The button is 212 by 80 at 976,635. It is added to the canvas here and removed only in
      // unload, so each load needs a matching unload.
      backButton = new Button(976, 635, 212, 80, new BackButtonListener(this));
      canvas.addClip(backButton);
   }

   public void handleKey(int keyCode) {
      switch(keyCode) {
      case 4:
         goBack();
      default:
      }
   }

   public void paint(Painter painter) {
      background.draw(painter);
      BitmapUtil.drawWrappedText(painter, text, 100, 140, 1100, 44, scrollOffset, 36, wrapText, maxLines);
      drawBackButton(painter);
   }

   public void initLayout() {
   }

   public void unload() {
      background.release();
      background = null;
      text = null;
      canvas.removeClip(backButton);
   }

   public void update() {
   }

   public void goBack() {
      // Asks the canvas to switch to screen 7 with an empty parameter map.
      canvas.setPendingScreen((byte)7, new HashMap());
   }
}
