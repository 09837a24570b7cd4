/*
 * A fold-out menu with a fixed toggle icon at (15,15) and a stack of AnimatedIcons that slide out
 * from that same point. Tapping the toggle runs CityPanelTask, which calls open or close. animate,
 * called once per frame, then moves progress by 8 toward 100 or 0 and passes it to every item.
 * Items are drawn whenever the panel is not closed, but they take touches only when fully open.
 */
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
   int state = STATE_CLOSED;
   /**
    * Running end coordinates: each new item pushes one of them 140 further, so the first
    * horizontal item ends at x 155 and the second at 295.
    */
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
      // Start and end are both (15,15), so the toggle never moves; only its image swaps between
      // shownImage and hiddenImage.
      this.toggleButton = new AnimatedIcon(15, 15, 15, 15, "city/ui_67.png", new CityPanelTask(this));
      this.toggleButton.setImage(this.hiddenImage);
   }

   public void clearItems() {
      // close unregisters the items' Buttons before their images are recycled below.
      this.close();

      for(int i = 0; i < this.items.size(); ++i) {
         ((AnimatedIcon)this.items.elementAt(i)).release();
      }

      this.items.removeAllElements();
      this.bottomEdge = 15;
      this.rightEdge = 15;
   }

   public void removeItem(int index) {
      // Only the first item with a matching index is hidden and removed, and the edges stay as
      // they are.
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
      case STATE_CLOSED:
      default:
         break;
      case STATE_OPEN:
      case STATE_OPENING:
      case STATE_CLOSING:
         for(int i = 0; i < this.items.size(); ++i) {
            ((AnimatedIcon)this.items.elementAt(i)).draw(painter);
         }
      }

      // Drawn last, so the toggle stays above the sliding items.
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

      // Only items added here get an index for removeItem; addItem leaves it at 0.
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
      this.state = STATE_OPENING;
      this.toggleButton.setImage(this.shownImage);
   }

   /**
    * Buttons are unregistered at the start of closing, so items can't be tapped while they slide
    * back.
    */
   public void close() {
      for(int i = 0; i < this.items.size(); ++i) {
         ((AnimatedIcon)this.items.elementAt(i)).hide();
      }

      this.toggleButton.setImage(this.hiddenImage);
      this.state = STATE_CLOSING;
   }

   public void animate() {
      int i = 0;
      switch(this.state) {
      case STATE_CLOSED:
      case STATE_OPEN:
      default:
         break;
      case STATE_OPENING:
         // From 0 it takes 13 steps to reach 100 (8 * 13 = 104), and then progress is clamped.
         this.progress += stepSize;

         for(int j = 0; j < this.items.size(); ++j) {
            ((AnimatedIcon)this.items.elementAt(j)).setProgress(this.progress);
         }

         if (this.progress >= 100) {
            this.progress = 100;

            // Buttons are registered only after the items reach their end positions.
            for(; i < this.items.size(); ++i) {
               ((AnimatedIcon)this.items.elementAt(i)).show();
            }

            this.state = STATE_OPEN;
         }
         break;
      case STATE_CLOSING:
         // Closing from 100 also takes 13 steps (100 - 104 = -4, clamped to 0).
         this.progress -= stepSize;

         for(int j = 0; j < this.items.size(); ++j) {
            ((AnimatedIcon)this.items.elementAt(j)).setProgress(this.progress);
         }

         if (this.progress <= 0) {
            this.progress = 0;
            this.state = STATE_CLOSED;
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
