/*
 * Closes the shop's menu dialog on any tap and queues the shop's tap state; it claims the tap but
 * never a press or a move.
 */
package app.city;

import iptv.draw.PointListener;

class BackTapListener implements PointListener {
   final ShopView owner;

   BackTapListener(final ShopView owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      this.owner.menuDialog.close();
      this.owner.setPendingState(ShopView.STATE_TAP);
      return true;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
