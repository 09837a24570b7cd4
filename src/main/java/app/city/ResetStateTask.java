/*
 * Cancel action for the exit prompt; running it switches the scene behind the exit listener back
 * to state 0.
 */
package app.city;

class ResetStateTask implements Runnable {
   final ExitConfirmListener owner;

   ResetStateTask(ExitConfirmListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.owner.switchState((byte)0);
   }
}
