package app.city;

import iptv.draw.PointListener;

class ResetButtonListener implements PointListener {
   final CityScene owner;

   ResetButtonListener(CityScene owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      // Release returns the scene to state 0 on its next update (the game thread) and reports the touch as handled.
      this.owner.setPendingState((byte)0);
      return true;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
