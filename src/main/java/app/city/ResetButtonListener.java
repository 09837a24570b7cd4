package app.city;

import iptv.draw.PointListener;

class ResetButtonListener implements PointListener {
   final CityScene owner;

   ResetButtonListener(CityScene owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPress(int x, int y) {
      return false;
   }

   @Override
   public boolean onRelease(int x, int y) {
      // Release returns the scene to state 0 and reports the touch as handled.
      this.owner.switchState((byte)0);
      return true;
   }

   @Override
   public boolean onDrag(int x, int y) {
      return false;
   }
}
