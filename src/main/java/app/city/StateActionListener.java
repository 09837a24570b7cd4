package app.city;

import iptv.draw.PointListener;

/**
 * Confirm action for the owner's dialog. The dialog is dismissed on every move, even when the
 * state has no action.
 */
class StateActionListener implements PointListener {
   final TreasureScreen owner;

   StateActionListener(TreasureScreen owner) {
      this.owner = owner;
   }

   @Override
   public boolean hasPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean hasMoveAt(int x, int y) {
      boolean handled = true;
      owner.dialog.close();
      // Each listed state starts its own action. Other states return false.
      switch(owner.state) {
      case 3:
         owner.startSearch();
         break;
      case 4:
         owner.applyFusion();
         break;
      case 7:
         owner.openShop();
         break;
      case 10:
         owner.tryLinkedSearch();
         break;
      default:
         handled = false;
      }

      return handled;
   }

   @Override
   public boolean hasReleaseAt(int x, int y) {
      return false;
   }
}
