/*
 * Finishes a shop purchase once billing reports back: each callback blocks, checking every 50 ms,
 * until the shop's stateCode is 4, then queues state 5.
 */
package app.city;

import carrier.billing.SimCarrier;
import mm.redeem.PurchaseListener;

class PurchaseCallback implements PurchaseListener {
   final ShopView owner;

   PurchaseCallback(ShopView owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onSuccess(String result) {
      // An interrupt is swallowed and the wait goes on.
      while (this.owner.stateCode != 4) {
         try {
            Thread.sleep(50L);
         } catch (InterruptedException ignored) {
         }
      }

      // The bought item is read from shopPages at the current page and item index, so those must
      // still point at the chosen item.
      this.owner.buyItem(this.owner.shopPages[this.owner.pageIndex][this.owner.itemIndex]);
      this.owner.setPendingState((byte) 5);
   }

   @Override
   public void onFailure(String result) {
      while (this.owner.stateCode != 4) {
         try {
            Thread.sleep(50L);
         } catch (InterruptedException ignored) {
         }
      }

      this.owner.showMessage("订购失败!" + SimCarrier.message);
      this.owner.setPendingState((byte) 5);
   }
}
