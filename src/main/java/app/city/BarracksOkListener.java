/*
 * Handles the one-button barracks message. Any tap closes the dialog and requests state 0 whatever
 * the current state, and it is always reported handled.
 */
package app.city;

import iptv.draw.PointListener;

class BarracksOkListener implements PointListener {
   final BarracksScreen owner;

   BarracksOkListener(BarracksScreen owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      boolean handled = true;
      this.owner.dialog.close();
      this.owner.setPendingState((byte)0);
      return handled;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
