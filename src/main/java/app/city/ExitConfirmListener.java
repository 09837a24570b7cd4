/*
 * Touch listener whose tap exits the app, either at once or through the MIDlet's exit handler,
 * which receives one task that exits and one that returns the scene to state 0.
 */
package app.city;

import iptv.draw.PointListener;
import iptv.main.MainMIDlet;

class ExitConfirmListener implements PointListener {
   final CityScene owner;

   ExitConfirmListener(CityScene owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      // With no handler installed there is no prompt, so the tap exits immediately.
      if (MainMIDlet.getInstance().exitHandler == null) {
         MainMIDlet.getInstance().exit(true);
      } else {
         MainMIDlet.getInstance().exitHandler.confirm(new ExitAppTask(this), new ResetStateTask(this));
      }

      return true;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
