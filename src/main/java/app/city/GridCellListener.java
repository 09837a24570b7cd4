package app.city;

import iptv.draw.PointListener;

/**
 * Both args are fixed at construction and passed unchanged to selectCell on the tap. Press and
 * move report unhandled.
 */
class GridCellListener implements PointListener {
   final TreasureScreen owner;
   private final int row;
   private final int column;

   GridCellListener(TreasureScreen owner, int row, int column) {
      this.owner = owner;
      this.row = row;
      this.column = column;
   }

   @Override
   public boolean onPressAt(int x, int y) {
      return false;
   }

   @Override
   public boolean onTapAt(int x, int y) {
      owner.selectCell(row, column);
      return true;
   }

   @Override
   public boolean onMoveAt(int x, int y) {
      return false;
   }
}
