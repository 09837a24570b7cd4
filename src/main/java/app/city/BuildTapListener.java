/*
 * Selects a building on the map when it is tapped in state 0 and queues the next mode; in any
 * other state the tap is left unclaimed.
 */
package app.city;

import iptv.draw.PointListener;

class BuildTapListener implements PointListener {
   final WorldMapScene owner;
   private final byte build;

   BuildTapListener(final WorldMapScene owner, final byte build) {
      this.owner = owner;
      this.build = build;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      boolean result = false;
      if(this.owner.state == 0) {
         this.owner.buildIndex = this.build;
          // Index 12 opens the tower dialog (state 6), as TowerTapListener does; any other index
          // opens that building's stage view (state 3).
          if (this.owner.buildIndex == 12) {
              this.owner.setPendingState((byte) 6);
          } else {
              this.owner.setPendingState((byte) 3);
          }
         result = true;
      }

      return result;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
