/*
 * Handles taps on the two result buttons: index 0 marks the owner dismissed and uploads its total
 * score through the battle screen, and index 1 closes the result screen.
 */
package app.scene;

import iptv.draw.PointListener;
import iptv.main.MainCanvas;

class BattleResultListener implements PointListener {

	private final int index;
	final BattleResultScreen owner;

	BattleResultListener(BattleResultScreen screen, int index) {
		this.owner = screen;
		this.index = index;
	}

	@Override
	public boolean onPressAt(int x, int y) {
		return true;
	}

	@Override
	public boolean onTapAt(int x, int y) {
		boolean consumed = true;
		// Once dismissed, taps are reported as not consumed, so no second upload starts.
		if (owner.dismissed) {
			consumed = false;
		} else {
			switch (index) {
			case 0:
				owner.dismissed = true;
				MainCanvas.getInstance().battleScreen.uploadScore(owner.getTotalScore());
				break;
			case 1:
				owner.close();
				break;
			}
		}
		return consumed;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return false;
	}

}
