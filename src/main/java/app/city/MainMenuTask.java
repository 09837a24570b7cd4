/*
 * Runnable that sends the owning scene back to its menu when run.
 */
package app.city;

class MainMenuTask implements Runnable {
   final CityScene owner;

   MainMenuTask(CityScene owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.returnToMenu();
   }
}
