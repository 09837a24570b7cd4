/*
 * Tap handler for the two bottom slot buttons. Slot 0 fuses at once in forced mode, or asks for
 * confirmation through ALERT once a partner is chosen. Slot 1 leaves the screen unless the mode is
 * forced.
 */
package app.city;

import iptv.draw.PointListener;

class FusionSlotListener implements PointListener {
  private final byte index;

  final FusionScreen owner;

  FusionSlotListener(final FusionScreen papa, final byte index) {
    owner = papa;
    this.index = index;
  }

  @Override
  public boolean onPressAt(final int x, final int y) {
    return false;
  }

  @Override
  public boolean onTapAt(final int x, final int y) {
    boolean alive = false;
    switch (index) {
    case 0:
      if (owner.forced) {
        owner.fuse();
        alive = true;
      } else {
        if (owner.selectedIndex >= 0) {
          owner.setPendingState(FusionScreen.ALERT);
          alive = true;
        }
      }
      break;
    case 1:
      if (!owner.forced) {
        owner.goBack();
        alive = true;
      }
      break;
    }
    // True only when the tap caused an action.
    return alive;
  }

  @Override
  public boolean onMoveAt(final int x, final int y) {
    return false;
  }
}
