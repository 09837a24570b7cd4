/*
 * Receives the result of the payment started by PurchaseStartTask. Success credits 10000 coins
 * with a logged reason, and failure logs the carrier message. Both paths return the owning screen
 * to state 0.
 */
package app.city;

import carrier.billing.SimCarrier;
import iptv.player.SaveData;
import iptv.util.Logger;
import mm.redeem.PurchaseListener;

class PurchaseResultCallback implements PurchaseListener {
   final PurchaseStartTask parent;

   PurchaseResultCallback(PurchaseStartTask parent) {
      this.parent = parent;
   }

   @Override
   public void onSuccess(String result) {
      SaveData.addCoinsWithLog(10000, "多宝阁购买");
      Logger.log("订购成功!获得10000金币");
      parent.parent.owner.setPendingState((byte)0);
   }

   @Override
   public void onFailure(String result) {
      Logger.log("订购失败!" + SimCarrier.message);
      parent.parent.owner.setPendingState((byte)0);
   }
}
