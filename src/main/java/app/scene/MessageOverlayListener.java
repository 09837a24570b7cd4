package app.scene;

import iptv.draw.PointListener;

/**
 * Any tap anywhere on the full-screen button dismisses the overlay and consumes the event.
 */
class MessageOverlayListener implements PointListener {
	final MessageOverlay overlay;

	MessageOverlayListener(MessageOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public boolean onPressAt(int x, int y) {
		return false;
	}

	@Override
	public boolean onTapAt(int x, int y) {
		overlay.dismiss();
		return true;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return false;
	}
}
