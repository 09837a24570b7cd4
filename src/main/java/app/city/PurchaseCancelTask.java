/*
 * Runs when the coin purchase prompt is declined and resets the owner to state 0.
 */
package app.city;

class PurchaseCancelTask implements Runnable {
   final PurchaseConfirmListener parent;

   PurchaseCancelTask(PurchaseConfirmListener parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      parent.owner.setPendingState((byte)0);
   }
}
