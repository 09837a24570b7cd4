/*
 * Handles GiftPopup's payment result. On success the reward is granted first. On either outcome an
 * initialized popup only sets pendingClose for flushPendingClose to act on, while any other popup
 * finishes at once.
 */
package app.city;

import carrier.billing.SimCarrier;
import mm.redeem.PurchaseListener;

class GiftPurchaseCallback implements PurchaseListener {
   final GiftPopup owner;

   GiftPurchaseCallback(GiftPopup owner) {
      this.owner = owner;
   }

   @Override
   public void onSuccess(String result) {
      this.owner.grantReward();
      if (this.owner.initialized) {
         this.owner.pendingClose = true;
      } else {
         this.owner.finish();
      }

   }

   @Override
   public void onFailure(String result) {
      this.owner.showMessage("订购失败!" + SimCarrier.message);
      if (this.owner.initialized) {
         this.owner.pendingClose = true;
      } else {
         this.owner.finish();
      }

   }
}
