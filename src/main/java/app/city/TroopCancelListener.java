package app.city;

import iptv.draw.PointListener;

/**
 * Cancel button of TroopSkillScene's dialog: closes it and returns to the grid (state 0).
 */
class TroopCancelListener implements PointListener {
  final TroopSkillScene owner;

  TroopCancelListener(final TroopSkillScene owner) {
    this.owner = owner;
  }

  @Override
  public boolean onPressAt(final int x, final int y) {
    return false;
  }

  @Override
  public boolean onTapAt(final int x, final int y) {
    owner.dialog.close();
    owner.setPendingState((byte) 0);
    return true;
  }

  @Override
  public boolean onMoveAt(final int x, final int y) {
    return false;
  }
}
