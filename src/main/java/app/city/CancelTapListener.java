/*
 * Closes the shop's menu dialog on tap and, from the item-selected or dialog state, queues the tap
 * state.
 */
package app.city;

import iptv.draw.PointListener;

class CancelTapListener implements PointListener {
   final ShopView owner;

   CancelTapListener(final ShopView owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      this.owner.menuDialog.close();

      // In any other state the dialog is still closed and the tap is still claimed, but no state
      // is queued.
      switch(this.owner.stateCode) {
         case ShopView.STATE_ITEM_SELECTED:
            this.owner.setPendingState(ShopView.STATE_TAP);
            break;
         case ShopView.STATE_DIALOG:
            this.owner.setPendingState(ShopView.STATE_TAP);
            break;
         default:
            break;
      }

      return true;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
