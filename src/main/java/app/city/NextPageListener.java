package app.city;

import iptv.draw.PointListener;

class NextPageListener implements PointListener {
   final ShopView owner;

   NextPageListener(final ShopView owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return true;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      // A tap moves the shop one page forward. Press is claimed, a move is not.
      this.owner.nextPage();
      return true;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
