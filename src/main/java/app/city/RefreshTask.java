package app.city;

class RefreshTask implements Runnable {
   final CityScene owner;

   RefreshTask(CityScene owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // Runs the owning city scene's returnToMenu when executed.
      this.owner.returnToMenu();
   }
}
