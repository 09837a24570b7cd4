/*
 * Opens the tower dialog on tap by setting building index 12 and queueing state 6, without
 * checking the map's current state.
 */
package app.city;

import iptv.draw.PointListener;

class TowerTapListener implements PointListener {
   final WorldMapScene owner;

   TowerTapListener(final WorldMapScene owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
       owner.buildIndex = 12;
       owner.setPendingState((byte) 6);
      return true;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
