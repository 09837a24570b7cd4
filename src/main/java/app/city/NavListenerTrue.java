package app.city;

import iptv.draw.PointListener;

class NavListenerTrue implements PointListener {
   final Loader owner;

   NavListenerTrue(Loader owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPress(int x, int y) {
      return true;
   }

   @Override
   public boolean onRelease(int x, int y) {
      // Claims every touch, and finishes the loader on release.
      this.owner.finish();
      return true;
   }

   @Override
   public boolean onDrag(int x, int y) {
      return true;
   }
}
