/*
 * Confirm action for the exit prompt: running it exits the whole application through the MIDlet
 * singleton.
 */
package app.city;

import iptv.main.MainMIDlet;

class ExitAppTask implements Runnable {
   final ExitConfirmListener owner;

   ExitAppTask(ExitConfirmListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      MainMIDlet.getInstance().exit(true);
   }
}
