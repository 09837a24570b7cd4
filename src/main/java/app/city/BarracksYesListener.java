/*
 * Handles the confirm button of the barracks yes/no dialog. The dialog is closed on every tap,
 * before the state is checked.
 */
package app.city;

import iptv.draw.PointListener;

import java.util.HashMap;

class BarracksYesListener implements PointListener {
   final BarracksScreen owner;

   BarracksYesListener(BarracksScreen owner) {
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
         // trainTroop may itself request state 3 or the coin-shortage state 4.
         this.owner.trainTroop();
         break;
      case 2:
         // In state 2 the tap opens screen 3, with the shop index passed as the string "7".
         HashMap params = new HashMap();
         params.put("shopIndex", "7");
         this.owner.canvas.setPendingScreen((byte)3, params);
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
