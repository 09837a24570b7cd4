package app.city;

class OpenDialogTask implements Runnable {
   final CityScene owner;

   OpenDialogTask(CityScene owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // Requests screen 2 on the owning scene's canvas when run.
      this.owner.canvas.setPendingScreen((byte)2, null);
   }
}
