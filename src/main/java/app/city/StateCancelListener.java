package app.city;

import iptv.draw.PointListener;

/**
 * Cancel path: the dialog is always dismissed. States 3, 4, 7 and 10 go back to state 0.
 */
class StateCancelListener implements PointListener {
   final TreasureScreen owner;

   StateCancelListener(TreasureScreen owner) {
      this.owner = owner;
   }

   @Override
   public boolean hasPressAt(int x, int y) {
      return true;
   }

   @Override
   public boolean hasMoveAt(int x, int y) {
      boolean handled = false;
      owner.dialog.close();
      switch(owner.state) {
      case 3:
      case 4:
      case 7:
      case 10:
         // Falls into the shared return, so handled is true only for these four states.
         owner.setPendingState((byte)0);
         handled = true;
      case 5:
      case 6:
      case 8:
      case 9:
      default:
         return handled;
      }
   }

   @Override
   public boolean hasReleaseAt(int x, int y) {
      return true;
   }
}
