/*
 * Tap handler for a hint: it records teaching step 3 for entry 0 and triggers menu action 6 on the
 * scene reached through the owning runnable. It returns false, so the tap still counts as
 * unhandled.
 */
package app.city;

import iptv.draw.PointListener;
import iptv.player.SaveData;

class TavernHintListener implements PointListener {
   final ShowHintRunnable owner;

   TavernHintListener(ShowHintRunnable owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      SaveData.setTeachStep(0, 3);
      this.owner.owner.handleMenuAction(6);
      return false;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
