/*
 * Confirm action for the Loader's dialog: in state 2 a tap closes the dialog and returns the
 * loader to state 0, claiming the touch; otherwise the tap stays unhandled.
 */
package app.city;

import iptv.draw.PointListener;

class MenuListenerConfirm implements PointListener {
   final Loader owner;

   MenuListenerConfirm(Loader owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      boolean handled = false;
      switch(this.owner.state) {
      case 2:
         this.owner.dialog.close();
         this.owner.setState((byte)0);
         handled = true;
      default:
         return handled;
      }
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
