package app.city;

import iptv.player.SaveData;

class GiftTask implements Runnable {
   final CityScene owner;

   GiftTask(CityScene owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // Without the gift bought, state 4 opens gift 0. Otherwise the gift item is dropped from the
      // service menu.
      if (SaveData.getGiftBought() == 0) {
         this.owner.giftType = 0;
         this.owner.setPendingState((byte)4);
      } else {
         this.owner.serviceMenu.removeItem(999);
      }

   }
}
