/*
 * Handles the four item buttons of a TreasureScreen by their id. What button 1 and button 3 do
 * depends on the owner's current state. Other ids do nothing but still report handled.
 */
package app.city;

import iptv.draw.PointListener;
import app.scene.MessageOverlay;

import java.util.HashMap;

class ItemButtonListener implements PointListener {
   final TreasureScreen owner;
   private final int buttonId;

   ItemButtonListener(TreasureScreen owner, int buttonId) {
      this.owner = owner;
      this.buttonId = buttonId;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      // Press and move are also consumed, so touches on the button never reach anything beneath
      // it.
      return true;
   }

   /**
    * Actions fire on the tap, not on press or move. Every call reports handled.
    */
   @Override
   public boolean onTapAt(int x, int y) {
      switch(buttonId) {
      case 0:
         owner.setPendingState(TreasureScreen.STATE_CONFIRM_DIALOG);
         break;
      case 1:
         // In the grid state this goes back to cards and settles the items. Any state other than
         // the three listed does nothing.
         switch(owner.state) {
         case TreasureScreen.STATE_CARDS:
         case TreasureScreen.STATE_OPENING:
            owner.setPendingState(TreasureScreen.STATE_SEARCH_DIALOG);
            break;
         case TreasureScreen.STATE_GRID:
            owner.setPendingState(TreasureScreen.STATE_CARDS);
            owner.settleItems();
            // owner.changed is read after settleItems, so the message it picks follows whatever
            // that call left in it.
            MessageOverlay.showTextThen(owner.changed?"所有法宝已放入背包,同名法宝已自动融合。":"所有法宝已放入背包。", new MergeNoticeCallback(this));
         }
         break;
      case 2:
         HashMap map = new HashMap();
         // The target screen receives "8" under fromWhere.
         map.put("fromWhere", "8");
         owner.canvas.setPendingScreen((byte)19, map);
         break;
      case 3:
         // From cards or grid the owner leaves the screen. From the opening state it goes back to
         // cards. Other states ignore the button.
         switch(owner.state) {
         case TreasureScreen.STATE_CARDS:
         case TreasureScreen.STATE_GRID:
            owner.goBack();
            break;
         case TreasureScreen.STATE_OPENING:
            owner.setPendingState(TreasureScreen.STATE_CARDS);
         }
      }

      return true;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return true;
   }
}
