/*
 * Handles one barracks tab, chosen by the index fixed at construction. Tab 0 requests screen 21
 * and tab 1 goes back.
 */
package app.city;

import iptv.draw.PointListener;

class BarracksTabListener implements PointListener {
   final BarracksScreen owner;
   private final int tab;

   BarracksTabListener(BarracksScreen owner, int tab) {
      this.owner = owner;
      this.tab = tab;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      boolean handled = false;
      // Only state 0 acts and claims the tap. Other states reach default and return false.
      switch(this.owner.state) {
      case 0:
         handled = true;
         switch(this.tab) {
         case 0:
            this.owner.canvas.setPendingScreen((byte)21, null);
            break;
         case 1:
            this.owner.goBack();
         }
      // Case 0 has no break, so it falls through to here and returns true. An unknown tab index is
      // claimed without acting.
      default:
         return handled;
      }
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
