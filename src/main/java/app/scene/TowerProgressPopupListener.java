package app.scene;

import iptv.draw.PointListener;

/**
 * Press and tap are consumed in every phase. The host is notified only once the animation has
 * reached phase 3.
 */
class TowerProgressPopupListener implements PointListener {
	final TowerProgressPopup popup;

	TowerProgressPopupListener(TowerProgressPopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onPressAt(int x, int y) {
		return true;
	}

	@Override
	public boolean onTapAt(int x, int y) {
		if (popup.phase == 3) {
			popup.notifyHost();
		}
		return true;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return false;
	}
}
