/*
 * Draws one bitmap that slides in a straight line from a start point to an end point, and carries
 * a Button that moves with it. A caller drives the motion through setProgress. show and hide
 * decide when the Button is registered with the main canvas for touches. A tap reaches the stored
 * Runnable through IconTouchListener.
 */
package app.city;

import android.graphics.Bitmap;

import app.graphics.Painter;
import iptv.draw.Button;
import iptv.main.MainCanvas;
import iptv.util.BitmapUtil;

class AnimatedIcon {
   int curY;
   int startX;
   int startY;
   int endX;
   int endY;
   int curX;
   public int index;
   Bitmap image;
   Button button;
   Runnable action;

   public AnimatedIcon(int sx, int sy, int ex, int ey, String filename, Runnable action) {
      this.startX = sx;
      this.startY = sy;
      this.endX = ex;
      this.endY = ey;
      this.curX = this.startX;
      this.curY = this.startY;
      this.setImage(BitmapUtil.loadBitmap(filename));
      this.action = action;
      // The Button is sized from the first loaded image, and setImage later does not resize it.
      this.button = new Button(this.startX, this.startY, this.image.getWidth(), this.image.getHeight(), new IconTouchListener(this));
   }

   public int getIndex() {
      return this.index;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public void setImage(Bitmap image) {
      this.image = image;
   }

   public void draw(Painter painter) {
      painter.drawImage(this.image, this.curX, this.curY);
   }

   public void show() {
      MainCanvas.getInstance().addClip(this.button);
   }

   // progress runs from 0 (start position) to 100 (end position)
   public void setProgress(int progress) {
      // Integer math: start 15, end 155 and progress 50 give 15 + 140 * 50 / 100 = 85.
      this.curX = this.startX + (this.endX - this.startX) * progress / 100;
      this.curY = this.startY + (this.endY - this.startY) * progress / 100;
      this.button.setPosition(this.curX, this.curY);
   }

   public void hide() {
      MainCanvas.getInstance().removeClip(this.button);
   }

   public void release() {
      this.image.recycle();
      this.image = null;
   }
}
