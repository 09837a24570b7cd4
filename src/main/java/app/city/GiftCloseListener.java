/*
 * Toggle callback that queues scene state 0 and sets up the extra role only when the toggle
 * reports disabled.
 */
package app.city;

import iptv.draw.ToggleListener;

class GiftCloseListener implements ToggleListener {
   final CityScene owner;

   GiftCloseListener(CityScene owner) {
      this.owner = owner;
   }

   @Override
   public void onToggle(boolean enabled) {
      this.owner.setPendingState((byte)0);
      if (!enabled) {
         this.owner.initExtraRole();
      }

   }
}
