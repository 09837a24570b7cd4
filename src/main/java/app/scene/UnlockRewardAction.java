/*
 * Run after the reward message; marks the battle screen running and requests pending screen 7.
 */
package app.scene;

class UnlockRewardAction implements Runnable {

	final EnemyUnlockPanel owner;

	UnlockRewardAction(EnemyUnlockPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.running = true;
		owner.owner.canvas.setPendingScreen((byte) 7, null);
	}
}
