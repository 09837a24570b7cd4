/*
 * Handles the OK area of the result dialog shown in CLEAR. It closes the dialog, then goes to
 * nextView in forced mode, or otherwise goes back or returns to INIT.
 */
package app.city;

import iptv.draw.PointListener;

class ReturnListener implements PointListener {
  final FusionScreen owner;

  ReturnListener(final FusionScreen owner) {
    this.owner = owner;
  }

  @Override
  public boolean onPressAt(final int x, final int y) {
    return true;
  }

  @Override
  public boolean onTapAt(final int x, final int y) {
    boolean alive = false;
    owner.dialog.close();
    if (owner.forced) {
      owner.canvas.setPendingScreen(owner.nextView, null);
    } else {
      // targetIndex is -1 when fuse() could not find the main general again after compaction.
      if (owner.targetIndex == -1) {
        owner.goBack();
      } else {
        owner.setPendingState(FusionScreen.INIT);
      }
      alive = true;
    }
    return alive;
  }

  @Override
  public boolean onMoveAt(final int x, final int y) {
    return true;
  }
}
