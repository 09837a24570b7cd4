/*
 * Touch handler for one GiftPopup button: index 0 starts payment, index 1 confirms, and any other
 * index does nothing.
 */
package app.city;

import iptv.draw.PointListener;

class GiftButtonListener implements PointListener {
   final GiftPopup owner;
   private final int actionIndex;

   GiftButtonListener(GiftPopup owner, int actionIndex) {
      this.owner = owner;
      this.actionIndex = actionIndex;
   }

   @Override
   public boolean onPressAt(int x, int y) { return true; }

   @Override
   public boolean onTapAt(int x, int y) {
      switch(this.actionIndex) {
      case 0:
         this.owner.requestPurchase();
         break;
      case 1:
         this.owner.confirm();
      }
      return true;
   }

   @Override
   public boolean onMoveAt(int x, int y) { return false; }
}
