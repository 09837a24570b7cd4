/*
 * Reacts to a ToggleListener callback: true shows a coin purchase prompt with PurchaseTask and
 * CancelTask as its answers, and false resets the barracks screen's pending state to 0.
 */
package app.city;

import iptv.draw.ToggleListener;
import app.scene.ScreenController;

class CoinShortageListener implements ToggleListener {
   final BarracksScreen owner;

   CoinShortageListener(BarracksScreen owner) {
      this.owner = owner;
   }

   @Override
   public void onToggle(boolean purchased) {
      if (purchased) {
         ScreenController.showConfirm("您的金币不足,是否花费10元购买10000金币?", new PurchaseTask(this), new CancelTask(this));
      } else {
         this.owner.setPendingState((byte)0);
      }
   }
}
