/*
 * Cancel action for the Loader's dialog, acting only in state 2: it closes the dialog, reloads the
 * loader and moves it to state 1, claiming the tap. Other states leave the tap unhandled, as are
 * presses and moves.
 */
package app.city;

import iptv.draw.PointListener;

class MenuListenerCancel implements PointListener {
   final Loader owner;

   MenuListenerCancel(Loader owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      boolean handled = true;
      switch(this.owner.state) {
      case 2:
         this.owner.dialog.close();
         this.owner.reload();
         this.owner.setState((byte)1);
         break;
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
