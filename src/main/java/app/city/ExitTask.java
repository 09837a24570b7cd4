/*
 * Runnable that moves the owning scene into its talk state when run.
 */
package app.city;

class ExitTask implements Runnable {
   final CityScene owner;

   ExitTask(CityScene owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.enterTalkState();
   }
}
