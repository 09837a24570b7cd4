package app.city;

import iptv.draw.PointListener;

class PrevPageListener implements PointListener {
   final ShopView owner;

   PrevPageListener(final ShopView owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return true;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      // A tap moves the shop one page back. Press and move are also claimed.
      this.owner.prevPage();
      return true;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return true;
   }
}
