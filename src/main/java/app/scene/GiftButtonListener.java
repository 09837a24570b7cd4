package app.scene;

import iptv.draw.PointListener;

/**
 * Button 0 starts the purchase and button 1 requests state 7 without buying. Only taps act;
 * press and move are ignored.
 */
class GiftButtonListener implements PointListener {
	final GiftPage owner;

	GiftButtonListener(GiftPage page, int index) {
		owner = page;
		this.index = index;
	}

	private final int index;

	@Override
	public boolean onPressAt(int x, int y) {
		return false;
	}

	@Override
	public boolean onTapAt(int x, int y) {
		switch (index) {
			case 0:
				owner.startPurchase();
				return true;
			case 1:
				owner.host.requestState((byte) 7);
				return true;
		}
		return false;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return false;
	}
}
