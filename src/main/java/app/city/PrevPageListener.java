package app.city;

import iptv.draw.PointListener;

class PrevPageListener implements PointListener {
   final ShopView owner;

   PrevPageListener(final ShopView owner) {
      this.owner = owner;
   }

   @Override
   public boolean hasPressAt(int x, int y) {
      return true;
   }

   @Override
   public boolean hasMoveAt(int x, int y) {
      // A tap moves the shop one page back. Press and release are also claimed.
      this.owner.prevPage();
      return true;
   }

   @Override
   public boolean hasReleaseAt(int x, int y) {
      return true;
   }
}
