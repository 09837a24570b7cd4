package app.city;

import iptv.draw.PointListener;

/**
 * Confirm action for the owner's dialog. The dialog is dismissed on every tap, even when the
 * state has no action.
 */
class StateActionListener implements PointListener {
   final TreasureScreen owner;

   StateActionListener(TreasureScreen owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      boolean handled = true;
      owner.dialog.close();
      // Each listed state starts its own action. Other states return false.
      switch(owner.state) {
      case TreasureScreen.STATE_SEARCH_DIALOG:
         owner.startSearch();
         break;
      case TreasureScreen.STATE_ACTION_DIALOG:
         owner.applyFusion();
         break;
      case TreasureScreen.STATE_SHOP_PROMPT:
         owner.openShop();
         break;
      case TreasureScreen.STATE_CONFIRM_DIALOG:
         owner.tryLinkedSearch();
         break;
      default:
         handled = false;
      }

      return handled;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
