package app.city;

import iptv.draw.PointListener;

/**
 * Tap target for one shop item slot. A tap counts only while that slot is visible, so a hidden
 * slot never changes the selection.
 */
class LevelTapListener implements PointListener {
   final ShopView owner;
   private final int level;

   LevelTapListener(final ShopView owner, final int level) {
      this.owner = owner;
      this.level = level;
   }

   @Override
   public boolean hasPressAt(int x, int y) {
      boolean result = false;
      if(this.owner.isItemVisible(this.level)) {
         this.owner.itemIndex = this.level;
         result = true;
      }

      return result;
   }

   @Override
   public boolean hasMoveAt(int x, int y) {
      boolean result = false;
      if(this.owner.isItemVisible(this.level)) {
         // The selection is stored before requestCharge runs, so the charge starts with this slot
         // already selected.
         this.owner.itemIndex = this.level;
         this.owner.requestCharge();
         result = true;
      }

      return result;
   }

   @Override
   public boolean hasReleaseAt(int x, int y) {
      return true;
   }
}
