/*
 * A tap requests host state 9 only once the popup reaches phase 3; every handler returns false, so
 * no event is consumed.
 */
package app.scene;

import iptv.draw.PointListener;

class ZoomPopupNotifyListener implements PointListener {
	final ZoomPopupNotify popup;

	ZoomPopupNotifyListener(ZoomPopupNotify popup) {
		this.popup = popup;
	}

	@Override
	public boolean onPressAt(int x, int y) {
		return false;
	}

	@Override
	public boolean onTapAt(int x, int y) {
		if (popup.phase == 3) {
			popup.notifyHost();
		}
		return false;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return false;
	}
}
