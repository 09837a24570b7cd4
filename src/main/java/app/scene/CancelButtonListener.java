package app.scene;

import iptv.draw.PointListener;

/**
 * Runs an optional action, then closes the owner's dialog. Without an action the dialog still
 * closes, but the tap is reported as not consumed.
 */
class CancelButtonListener implements PointListener {

	final ScreenController owner;
	private final Runnable action;

	CancelButtonListener(ScreenController owner, Runnable action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public boolean onPressAt(int x, int y) {
		return false;
	}

	@Override
	public boolean onTapAt(int x, int y) {
		boolean consumed;
		if (action != null) {
			action.run();
			owner.close();
			consumed = true;
		} else {
			owner.close();
			consumed = false;
		}
		return consumed;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return false;
	}
}
