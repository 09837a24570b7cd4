package app.city;

import iptv.draw.PointListener;

class RefreshTouchListener implements PointListener {
   final ShopScreen owner;

   RefreshTouchListener(ShopScreen owner) {
      this.owner = owner;
   }

   @Override
   public boolean hasPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean hasMoveAt(int x, int y) {
      boolean handled = true;
      this.owner.view.close();
      this.owner.setPendingState((byte)0);
      return handled;
   }

   @Override
   public boolean hasReleaseAt(int x, int y) {
      return false;
   }
}
