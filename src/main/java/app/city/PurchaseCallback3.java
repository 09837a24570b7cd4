/*
 * Handles the result of the coin purchase started by PurchaseTask. Success adds 10000 coins with a
 * log entry. Both success and failure log a line and reset the barracks screen's pending state to
 * 0.
 */
package app.city;

import carrier.billing.SimCarrier;
import iptv.player.SaveData;
import iptv.util.Logger;
import mm.redeem.PurchaseListener;

class PurchaseCallback3 implements PurchaseListener {
   final PurchaseTask parent;

   PurchaseCallback3(PurchaseTask parent) {
      this.parent = parent;
   }

   @Override
   public void onSuccess(String result) {
      SaveData.addCoinsWithLog(10000, "多宝阁购买");
      Logger.log("订购成功!获得10000金币");
      this.parent.owner.owner.setPendingState((byte)0);
   }

   @Override
   public void onFailure(String result) {
      Logger.log("订购失败!" + SimCarrier.message);
      this.parent.owner.owner.setPendingState((byte)0);
   }
}
