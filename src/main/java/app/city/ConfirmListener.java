/*
 * Handles taps on the dialog's OK area. It closes the dialog and, only in the ALERT state, runs
 * the fusion.
 */
package app.city;

import iptv.draw.PointListener;

class ConfirmListener implements PointListener {
  final FusionScreen owner;

  ConfirmListener(final FusionScreen owner) {
    this.owner = owner;
  }

  @Override
  public boolean onPressAt(final int x, final int y) {
    return false;
  }

  @Override
  public boolean onTapAt(final int x, final int y) {
    boolean alive = false;

    owner.dialog.close();
    switch (owner.state) {
    case FusionScreen.ALERT:
      owner.fuse();
      alive = true;
      break;
    }
    // This is true only when fuse ran, so in any other state the tap is left unclaimed.
    return alive;
  }

  @Override
  public boolean onMoveAt(final int x, final int y) {
    return false;
  }
}
