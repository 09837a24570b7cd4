package app.scene;

import iptv.draw.PointListener;

/**
 * Forwards a card tap to its action, but only for the first card picked.
 */
class RewardPanelListener implements PointListener {

	final RewardPanel owner;
	private final Runnable action;

	RewardPanelListener(RewardPanel owner, Runnable action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public boolean onPressAt(int x, int y) {
		return true;
	}

	/**
	 * The first tap on any card runs its action. Later taps are ignored until
	 * RewardPanel.clicked is reset.
	 */
	@Override
	public boolean onTapAt(int x, int y) {
		boolean handled;
		if (RewardPanel.clicked) {
			handled = false;
		} else {
			RewardPanel.clicked = true;
			action.run();
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return true;
	}
}
