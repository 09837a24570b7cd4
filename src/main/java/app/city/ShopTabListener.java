/*
 * One listener serves each shop tab, told apart by its index. Press and move are always claimed,
 * and only the tap's result depends on the index.
 */
package app.city;

import iptv.draw.PointListener;

/**
 * Index 0 reports false, 1 goes back, 2 starts payment; any other index reports true without
 * acting.
 */
class ShopTabListener implements PointListener {

  final ShopView owner;

  private final int index;

  ShopTabListener(final ShopView owner, final int index) {
    this.owner = owner;
    this.index = index;
  }

  @Override
  public boolean onPressAt(final int x, final int y) {

    return true;
  }

  @Override
  public boolean onTapAt(final int x, final int y) {
    boolean alive = true;

    switch (index) {
    case 0:
      // Index 0 calls nothing on ShopView and only reports the tap unhandled.
      alive = false;
      break;
    case 1:
      owner.goBack();
      break;

    case 2:
      owner.startPayment();
      break;
    }
    return alive;
  }

  @Override
  public boolean onMoveAt(final int x, final int y) {

    return true;
  }
}
