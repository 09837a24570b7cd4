/*
 * Ties one shop slot to the shop view: pressing a visible slot selects it, and tapping a visible
 * slot selects it and requests a charge for it.
 */
package app.city;

import iptv.draw.PointListener;

class ItemTapListener implements PointListener {
   final ShopView owner;
   private final int slot;

   ItemTapListener(final ShopView owner, final int slot) {
      this.owner = owner;
      this.slot = slot;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      boolean result = false;
      if(this.owner.isItemVisible(this.slot)) {
         this.owner.itemIndex = this.slot;
         result = true;
      }

      return result;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      boolean result = false;
      if(this.owner.isItemVisible(this.slot)) {
         this.owner.itemIndex = this.slot;
         this.owner.requestCharge();
         result = true;
      }

      return result;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      // Moves are always claimed, even over a hidden slot.
      return true;
   }
}
