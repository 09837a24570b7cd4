package app.city;

import iptv.draw.PointListener;

/**
 * Both args are fixed at construction and passed unchanged to selectCell on move. Press and
 * release report unhandled.
 */
class ParamActionListener implements PointListener {
   final TreasureScreen owner;
   private final int firstArg;
   private final int secondArg;

   ParamActionListener(TreasureScreen owner, int firstArg, int secondArg) {
      this.owner = owner;
      this.firstArg = firstArg;
      this.secondArg = secondArg;
   }

   @Override
   public boolean hasPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean hasMoveAt(int x, int y) {
      owner.selectCell(firstArg, secondArg);
      return true;
   }

   @Override
   public boolean hasReleaseAt(int x, int y) {
      return false;
   }
}
