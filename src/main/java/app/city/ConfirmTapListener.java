/*
 * Confirms the shop's menu dialog on tap: the dialog always closes first, and the shop's current
 * state decides what follows.
 */
package app.city;

import iptv.draw.PointListener;

class ConfirmTapListener implements PointListener {
   final ShopView owner;

   ConfirmTapListener(final ShopView owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      boolean result = true;
      this.owner.menuDialog.close();

      // From the dialog state, screen 6 is queued on the canvas; from item-selected nothing more
      // happens; from any other state the tap is not claimed, though the dialog is already closed.
      switch(this.owner.stateCode) {
         case ShopView.STATE_ITEM_SELECTED:
            break;
         case ShopView.STATE_DIALOG:
            this.owner.canvas.setPendingScreen((byte)6, null);
            break;
         default:
            result = false;
            break;
      }

      return result;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
