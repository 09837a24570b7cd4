package app.city;

class BackTask implements Runnable {
   final CityScene owner;

   BackTask(CityScene owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // Puts the owning city scene into its talk state when run.
      this.owner.enterTalkState();
   }
}
