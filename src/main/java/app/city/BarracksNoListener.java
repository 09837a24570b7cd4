/*
 * Handles the cancel button of the barracks dialog. A tap closes the dialog and, in states 1 or 2,
 * requests state 0, the troop view.
 */
package app.city;

import iptv.draw.PointListener;

class BarracksNoListener implements PointListener {
   final BarracksScreen owner;

   BarracksNoListener(BarracksScreen owner) {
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
      switch(this.owner.state) {
      case 1:
         this.owner.setPendingState((byte)0);
         break;
      case 2:
         this.owner.setPendingState((byte)0);
         break;
      // The dialog is already closed by now, yet in any other state the tap is reported unhandled.
      default:
         handled = false;
      }
      return handled;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
