package app.scene;

import iptv.draw.PointListener;

/**
 * Runs an optional action, then closes the owner's dialog. A null action still closes it but reports
 * the tap as not consumed.
 */
class RunnableButtonListener implements PointListener {

	private final Runnable action;
	final ScreenController owner;

	RunnableButtonListener(ScreenController owner, Runnable action) {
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
