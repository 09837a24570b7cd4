package app.scene;

import iptv.draw.PointListener;

/**
 * Runs an optional action, then refreshes the owner. A null action still refreshes but reports the
 * move as not consumed.
 */
class RunnableButtonListener implements PointListener {

	private final Runnable action;
	final ScreenController owner;

	RunnableButtonListener(ScreenController owner, Runnable action) {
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
