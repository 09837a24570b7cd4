package app.scene;

import iptv.draw.PointListener;

class UnlockClickListener implements PointListener {

	final EnemyUnlockPanel owner;

	UnlockClickListener(EnemyUnlockPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPressAt(int x, int y) {
		return false;
	}

	/**
	 * Any tap on the button grants the reward and always consumes the event.
	 */
	@Override
	public boolean onTapAt(int x, int y) {
		owner.giveReward();
		return true;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return false;
	}
}
