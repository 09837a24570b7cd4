/*
 * Runnable that asks the owning scene's canvas for screen 22, passing no parameters.
 */
package app.city;

class AboutTask implements Runnable {
   final CityScene owner;

   AboutTask(CityScene owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.canvas.setPendingScreen((byte)22, null);
   }
}
