/*
 * Routes taps on the two revive buttons: index 0 sets pendingItem 0 and submits the score, index 1
 * sets pendingItem 9 and requests state 20, and any other index leaves the tap unconsumed.
 */
package app.scene;

import iptv.draw.PointListener;

class ReviveDialogListener implements PointListener {

	private final int index;
	final ReviveDialog owner;

	ReviveDialogListener(ReviveDialog dialog, int index) {
		this.owner = dialog;
		this.index = index;
	}

	@Override
	public boolean onPressAt(int x, int y) {
		return false;
	}

	@Override
	public boolean onTapAt(int x, int y) {
		boolean handled = true;
		switch (index) {
		case 0:
			owner.owner.hudPanel.pendingItem = 0;
			owner.owner.submitScore();
			break;
		case 1:
			owner.owner.hudPanel.pendingItem = 9;
			owner.owner.requestState((byte) 20);
			break;
		default:
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return false;
	}

}
