package app.city;

import iptv.player.SaveData;

class StartTask implements Runnable {
   final CityScene owner;

   StartTask(CityScene owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // Without the gift bought, the scene restarts from stage 0 through state 4. Otherwise the
      // service menu opens.
      if (SaveData.getGiftBought() == 0) {
         this.owner.stageIndex = 0;
         this.owner.setPendingState((byte)4);
      } else {
         this.owner.serviceMenu.open(999);
      }

   }
}
