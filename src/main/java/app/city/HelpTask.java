/*
 * Runnable that asks the scene's canvas for screen 2, passing no parameters.
 */
package app.city;

class HelpTask implements Runnable {
   final CityScene owner;

   HelpTask(CityScene owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.canvas.setPendingScreen((byte)2, null);
   }
}
