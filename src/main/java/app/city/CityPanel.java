package app.city;

import android.graphics.Bitmap;

import app.graphics.Painter;
import iptv.util.BitmapUtil;

import java.util.Stack;

class CityPanel {
   final int stepSize = 8;
   final int STATE_CLOSED = 0;
   final int STATE_OPEN = 1;
   final int STATE_OPENING = 2;
   final int STATE_CLOSING = 3;
   int state = 0;
   int bottomEdge = 15;
   int rightEdge = 15;
   int progress = 0;
   Bitmap shownImage;
   Bitmap hiddenImage;
   Stack items;
   AnimatedIcon toggleButton;

   public CityPanel() {
      this.shownImage = BitmapUtil.loadBitmap("city/ui_67.png");
      this.hiddenImage = BitmapUtil.copyImage(this.shownImage);
      this.items = new Stack();
      this.toggleButton = new AnimatedIcon(15, 15, 15, 15, "city/ui_67.png", new CityPanelTask(this));
      this.toggleButton.setImage(this.hiddenImage);
   }

   public void clearItems() {
      this.close();

      for(int i = 0; i < this.items.size(); ++i) {
         ((AnimatedIcon)this.items.elementAt(i)).release();
      }

      this.items.removeAllElements();
      this.bottomEdge = 15;
      this.rightEdge = 15;
   }

   public void removeItem(int index) {
      for(int i = 0; i < this.items.size(); ++i) {
         AnimatedIcon item = (AnimatedIcon)this.items.elementAt(i);
         if (index == item.getIndex()) {
            item.hide();
            this.items.removeElementAt(i);
            break;
         }
      }

   }

   public void draw(Painter painter) {
      switch(this.state) {
      case 0:
      default:
         break;
      case 1:
      case 2:
      case 3:
         for(int i = 0; i < this.items.size(); ++i) {
            ((AnimatedIcon)this.items.elementAt(i)).draw(painter);
         }
      }

      this.toggleButton.draw(painter);
   }

   public void addItemAt(String filename, boolean horizontal, int index, Runnable action) {
      AnimatedIcon item;
      if (horizontal) {
         this.rightEdge += 140;
         item = new AnimatedIcon(15, 15, this.rightEdge, 15, filename, action);
      } else {
         this.bottomEdge += 140;
         item = new AnimatedIcon(15, 15, 15, this.bottomEdge, filename, action);
      }

      item.setIndex(index);
      this.items.addElement(item);
   }

   public void addItem(String filename, boolean horizontal, Runnable action) {
      if (horizontal) {
         this.rightEdge += 140;
         this.items.addElement(new AnimatedIcon(15, 15, this.rightEdge, 15, filename, action));
      } else {
         this.bottomEdge += 140;
         this.items.addElement(new AnimatedIcon(15, 15, 15, this.bottomEdge, filename, action));
      }

   }

   public void open() {
      this.state = 2;
      this.toggleButton.setImage(this.shownImage);
   }

   public void close() {
      for(int i = 0; i < this.items.size(); ++i) {
         ((AnimatedIcon)this.items.elementAt(i)).hide();
      }

      this.toggleButton.setImage(this.hiddenImage);
      this.state = 3;
   }

   public void animate() {
      int i = 0;
      switch(this.state) {
      case 0:
      case 1:
      default:
         break;
      case 2:
         this.progress += 8;

         for(int j = 0; j < this.items.size(); ++j) {
            ((AnimatedIcon)this.items.elementAt(j)).setProgress(this.progress);
         }

         if (this.progress >= 100) {
            this.progress = 100;

            for(; i < this.items.size(); ++i) {
               ((AnimatedIcon)this.items.elementAt(i)).show();
            }

            this.state = 1;
         }
         break;
      case 3:
         this.progress -= 8;

         for(int j = 0; j < this.items.size(); ++j) {
            ((AnimatedIcon)this.items.elementAt(j)).setProgress(this.progress);
         }

         if (this.progress <= 0) {
            this.progress = 0;
            this.state = 0;
         }
      }

   }

   public void show() {
      this.toggleButton.show();
   }

   public void hide() {
      this.toggleButton.hide();
   }
}
