/*
 * A confirmed toggle opens a prompt to buy 10000 coins, with start and cancel tasks passed in. A
 * declined toggle resets the owner to state 0 at once.
 */
package app.city;

import iptv.draw.ToggleListener;
import app.scene.ScreenController;

class PurchaseConfirmListener implements ToggleListener {
   final TreasureScreen owner;

   PurchaseConfirmListener(TreasureScreen owner) {
      this.owner = owner;
   }

   @Override
   public void onToggle(boolean confirmed) {
      if(confirmed) {
         ScreenController.showConfirm("您的金币不足,是否花费10元购买10000金币?", new PurchaseStartTask(this), new PurchaseCancelTask(this));
      } else {
         owner.setPendingState((byte)0);
      }
   }
}
