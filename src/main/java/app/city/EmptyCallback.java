/*
 * Receives redeem dialog events for a shop view and ignores both of them.
 */
package app.city;

import mm.redeem.RedeemCallback;

class EmptyCallback implements RedeemCallback {
   final ShopView owner;

   EmptyCallback(final ShopView owner) {
      this.owner = owner;
   }

   @Override
   public void onDialogShown() {
   }

   @Override
   public void onRetry() {
   }
}
