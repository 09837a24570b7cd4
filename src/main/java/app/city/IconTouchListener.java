/*
 * Touch handler for an AnimatedIcon: a tap runs the icon's action, and press, tap and move all
 * report the event as consumed.
 */
package app.city;

import iptv.draw.PointListener;

class IconTouchListener implements PointListener {
   final AnimatedIcon owner;

   IconTouchListener(AnimatedIcon owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return true;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      this.owner.action.run();
      return true;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return true;
   }
}
