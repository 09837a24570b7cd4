/*
 * Routes taps on the three promotion buttons to the battle screen; press and move are never
 * consumed.
 */
package app.scene;

import java.util.HashMap;

import iptv.draw.PointListener;

class PromotionButtonListener implements PointListener {
	final PromotionPage page;

	PromotionButtonListener(PromotionPage page, int index) {
		this.page = page;
		this.index = index;
	}

	private final int index;

	@Override
	public boolean onPressAt(int x, int y) {
		return false;
	}

	@Override
	public boolean onTapAt(int x, int y) {
		HashMap data = new HashMap();
		// Button 0 sets HUD item 16 and requests state 20. Button 1 passes stage, battle type and
		// build number as strings to screen 11, and button 2 goes to screen 7 with an empty map.
		switch (index) {
			case 0:
				page.host.hudPanel.pendingItem = 16;
				page.host.requestState((byte) 20);
				return true;
			case 1:
				data.put("stage", page.host.stage + "");
				data.put("type", page.host.battleType + "");
				data.put("build", page.host.buildNo + "");
				page.host.running = true;
				page.host.canvas.setPendingScreen((byte) 11, data);
				return true;
			case 2:
				page.host.running = true;
				page.host.canvas.setPendingScreen((byte) 7, data);
				return true;
		}
		return false;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return false;
	}
}
