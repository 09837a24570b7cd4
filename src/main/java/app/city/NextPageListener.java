package app.city;

import iptv.draw.PointListener;

class NextPageListener implements PointListener {
   final ShopView owner;

   NextPageListener(final ShopView owner) {
      this.owner = owner;
   }

   @Override
   public boolean hasPressAt(int x, int y) {
      return true;
   }

   @Override
   public boolean hasMoveAt(int x, int y) {
      // A tap moves the shop one page forward. Press is claimed, release is not.
      this.owner.nextPage();
      return true;
   }

   @Override
   public boolean hasReleaseAt(int x, int y) {
      return false;
   }
}
