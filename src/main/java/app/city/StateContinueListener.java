/*
 * Continue action for the owner's dialog. The fusion result and quest prompt states close the
 * dialog and go back to cards. Any other state leaves the dialog open and reports unhandled.
 */
package app.city;

import iptv.draw.PointListener;

class StateContinueListener implements PointListener {
   final TreasureScreen owner;

   StateContinueListener(TreasureScreen owner) {
      this.owner = owner;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      boolean handled = true;
      // Unlike the cancel and confirm listeners, the dialog is closed only inside the handled
      // cases.
      switch(owner.state) {
      case TreasureScreen.STATE_FUSION_RESULT:
         owner.dialog.close();
         owner.setPendingState(TreasureScreen.STATE_CARDS);
         break;
      case TreasureScreen.STATE_QUEST_PROMPT:
         owner.dialog.close();
         owner.setPendingState(TreasureScreen.STATE_CARDS);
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
