/*
 * Claims every press, tap and move on its area, so none is reported unhandled; only the tap acts,
 * through the owning AboutScreen's goBack.
 */
package app.city;

import iptv.draw.PointListener;

/**
 * The about page's back button.
 */
class BackButtonListener implements PointListener {
   final AboutScreen owner;

   BackButtonListener(AboutScreen owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return true;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      owner.goBack();
      return true;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return true;
   }
}
