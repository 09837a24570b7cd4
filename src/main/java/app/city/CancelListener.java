/*
 * Handles taps on the dialog's cancel area. The dialog is closed, and from the ALERT confirmation
 * the screen is sent back to INIT.
 */
package app.city;

import iptv.draw.PointListener;

class CancelListener implements PointListener {
  final FusionScreen owner;

  CancelListener(final FusionScreen owner) {
    this.owner = owner;
  }

  @Override
  public boolean onPressAt(final int x, final int y) {
    return false;
  }

  @Override
  public boolean onTapAt(final int x, final int y) {
    owner.dialog.close();
    switch (owner.state) {
    case FusionScreen.ALERT:
      owner.setPendingState(FusionScreen.INIT);
      break;
    }
    // The tap is reported as consumed in every state, not only ALERT.
    return true;
  }

  @Override
  public boolean onMoveAt(final int x, final int y) {
    return false;
  }
}
