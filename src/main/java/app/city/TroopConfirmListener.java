package app.city;

import iptv.draw.PointListener;

/**
 * Confirm button of TroopSkillScene's dialog: closes it and starts the paid activation (state 2,
 * the only dialog state the scene enters).
 */
class TroopConfirmListener implements PointListener {
  final TroopSkillScene owner;

  TroopConfirmListener(final TroopSkillScene owner) {
    this.owner = owner;
  }

  @Override
  public boolean onPressAt(final int x, final int y) {
    return false;
  }

  @Override
  public boolean onTapAt(final int x, final int y) {
    owner.dialog.close();
    owner.onBack();
    return true;
  }

  @Override
  public boolean onMoveAt(final int x, final int y) {
    return false;
  }
}
