package app.city;

import iptv.draw.PointListener;

import java.util.HashMap;

class PanelTouchListener implements PointListener {
   final ShopScreen owner;
   private final int mode;

   PanelTouchListener(ShopScreen owner, int mode) {
      this.owner = owner;
      this.mode = mode;
   }

   @Override
   public boolean hasPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean hasMoveAt(int x, int y) {
      boolean handled = false;
      switch(this.owner.state) {
      case 0:
         handled = true;
         switch(this.mode) {
         case 0:
            this.owner.canvas.setPendingScreen((byte)21, (HashMap)null);
            break;
         case 1:
            this.owner.goBack();
         }
      default:
         return handled;
      }
   }

   @Override
   public boolean hasReleaseAt(int x, int y) {
      return false;
   }
}
