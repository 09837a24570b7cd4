/*
 * Handles taps on the full-screen area laid over the stage view and the tower dialog, closing
 * either when a tap lands outside it.
 */
package app.city;

import iptv.draw.HitTest;
import iptv.draw.PointListener;

class MapTouchListener implements PointListener {
   final WorldMapScene owner;

   MapTouchListener(final WorldMapScene owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      boolean result = false;
      // In state 0 the tap is unclaimed; in any other state it is claimed, even when it falls
      // inside the sheet or panel and nothing changes.
      if (owner.state != 0) {
          switch (owner.state) {
              case 3:
                  if (!HitTest.isInsideBounds(x, y, this.owner.mapSheet.getBounds())) {
                      this.owner.setPendingState((byte) 0);
                  }
                  break;
              case 6:
                  // The panel closes at once, but the switch to state 0 waits for the map's next
                  // update.
                  if (!HitTest.isInsideBounds(x, y, this.owner.infoPanel.getBounds())) {
                      this.owner.infoPanel.close();
                      this.owner.setPendingState((byte) 0);
                  }
                  break;
              default:
                  break;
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
