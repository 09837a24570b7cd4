package app.city;

import iptv.main.MainCanvas;

/**
 * Runs after the teach step 2 message: the guide points at the tavern, and TavernHintListener
 * takes the tap.
 */
class ShowHintRunnable implements Runnable {
   final CityScene owner;

   ShowHintRunnable(CityScene owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      MainCanvas.getInstance().popupView.pointAt(owner.roleHotspots[6][0], owner.roleHotspots[6][1] - 150, 140, new TavernHintListener(this));
   }
}
