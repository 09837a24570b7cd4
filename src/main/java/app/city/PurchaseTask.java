/*
 * Confirm action of the coin prompt: asks the app to pay for product id 7, with PurchaseCallback3
 * receiving the result.
 */
package app.city;

import iptv.main.MainMIDlet;

class PurchaseTask implements Runnable {
   final CoinShortageListener owner;

   PurchaseTask(CoinShortageListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      MainMIDlet.getInstance().pay(7, new PurchaseCallback3(this));
   }
}
