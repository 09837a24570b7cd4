/*
 * Cancel action of the coin prompt; it resets the barracks screen's pending state to 0.
 */
package app.city;

class CancelTask implements Runnable {
   final CoinShortageListener owner;

   CancelTask(CoinShortageListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.owner.setPendingState((byte)0);
   }
}
