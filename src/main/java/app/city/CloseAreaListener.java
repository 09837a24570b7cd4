package app.city;

import iptv.draw.PointListener;

class CloseAreaListener implements PointListener {
   final Loader owner;

   CloseAreaListener(Loader owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return true;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      // Claims every touch, and finishes the loader on the tap.
      this.owner.finish();
      return true;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return true;
   }
}
