package app.scene;

import iptv.draw.PointListener;

/**
 * Runs an optional action, then updates the owner. Without an action the owner still updates, but
 * the move is reported as not consumed.
 */
class ConfirmButtonListener implements PointListener {

	final ScreenController owner;
	private final Runnable action;

	ConfirmButtonListener(ScreenController owner, Runnable action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public boolean hasPressAt(int x, int y) {
		return false;
	}

	@Override
	public boolean hasMoveAt(int x, int y) {
		boolean consumed;
		if (action != null) {
			action.run();
			owner.update();
			consumed = true;
		} else {
			owner.update();
			consumed = false;
		}
		return consumed;
	}

	@Override
	public boolean hasReleaseAt(int x, int y) {
		return false;
	}
}
