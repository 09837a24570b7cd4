package app.scene;

import iptv.draw.PointListener;

/**
 * Any move anywhere on the full-screen button dismisses the overlay and consumes the event.
 */
class MessageOverlayListener implements PointListener {
	final MessageOverlay overlay;

	MessageOverlayListener(MessageOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public boolean hasPressAt(int x, int y) {
		return false;
	}

	@Override
	public boolean hasMoveAt(int x, int y) {
		overlay.dismiss();
		return true;
	}

	@Override
	public boolean hasReleaseAt(int x, int y) {
		return false;
	}
}
