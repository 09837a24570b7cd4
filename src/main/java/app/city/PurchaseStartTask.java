/*
 * Starts payment item 7 through the app singleton and sends the result to a PurchaseResultCallback
 * linked back to this chain.
 */
package app.city;

import iptv.main.MainMIDlet;

class PurchaseStartTask implements Runnable {
   final PurchaseConfirmListener parent;

   PurchaseStartTask(PurchaseConfirmListener parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      MainMIDlet.getInstance().pay(7, new PurchaseResultCallback(this));
   }
}
