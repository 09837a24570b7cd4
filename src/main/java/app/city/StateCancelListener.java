/*
 * Cancel action for the owner's dialog. The four dialog states go back to the cards state and
 * report handled. Every other state reports unhandled.
 */
package app.city;

import iptv.draw.PointListener;

class StateCancelListener implements PointListener {
   final TreasureScreen owner;

   StateCancelListener(TreasureScreen owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      // Press and move are always consumed, even though the tap may report unhandled.
      return true;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      boolean handled = false;
      // The dialog is closed before the state is checked, so it closes even in states that report
      // unhandled.
      owner.dialog.close();
      switch(owner.state) {
      case TreasureScreen.STATE_SEARCH_DIALOG:
      case TreasureScreen.STATE_ACTION_DIALOG:
      case TreasureScreen.STATE_SHOP_PROMPT:
      case TreasureScreen.STATE_CONFIRM_DIALOG:
         owner.setPendingState(TreasureScreen.STATE_CARDS);
         handled = true;
      // The dialog cases fall through to this shared return with handled already true. All
      // remaining states reach it with false.
      case TreasureScreen.STATE_FUSION_RESULT:
      case TreasureScreen.STATE_QUEST_PROMPT:
      case TreasureScreen.STATE_SPIN_ALL:
      case TreasureScreen.STATE_GRID:
      default:
         return handled;
      }
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return true;
   }
}
