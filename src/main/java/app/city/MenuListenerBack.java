/*
 * Touch listener for a Loader: a tap while the loader is in state 1 returns it to state 0 and
 * claims the touch, while in other states the tap passes through unhandled. Presses and moves are
 * never claimed.
 */
package app.city;

import iptv.draw.PointListener;

class MenuListenerBack implements PointListener {
   final Loader owner;

   MenuListenerBack(Loader owner) {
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
      case 1:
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
