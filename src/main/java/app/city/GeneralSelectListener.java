/*
 * Tap handler for one roster portrait. It passes its fixed grid index to selectGeneral, which
 * recomputes the fusion preview.
 */
package app.city;

import iptv.draw.PointListener;

class GeneralSelectListener implements PointListener {
  final FusionScreen owner;
  
  private final byte index;

  GeneralSelectListener(final FusionScreen owner, final byte index) {
    this.owner = owner;
    this.index = index;
  }

  @Override
  public boolean onPressAt(final int x, final int y) {
    return false;
  }

  @Override
  public boolean onTapAt(final int x, final int y) {
    boolean alive = false;
    owner.selectGeneral(index);
    // Every tap is reported as handled, even one on the main general's own tile.
    alive = true;
    return alive;
  }

  @Override
  public boolean onMoveAt(final int x, final int y) {
    return false;
  }
}
