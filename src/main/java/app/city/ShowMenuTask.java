package app.city;

import iptv.main.MainMIDlet;

class ShowMenuTask implements Runnable {
   final PurchaseTouchListener owner;

   ShowMenuTask(PurchaseTouchListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // Running this exits the application through MainMIDlet.
      MainMIDlet.getInstance().exit(true);
   }
}
