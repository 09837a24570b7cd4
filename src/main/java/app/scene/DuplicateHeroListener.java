/*
 * On tap, hands the captured unit's general to FusionScreen.forcedGeneral, marks the battle screen
 * running and requests pending screen 14 with a parameter map that includes the owner's
 * duplicateIndex.
 */
package app.scene;

import java.util.HashMap;

import app.city.FusionScreen;
import iptv.draw.PointListener;

class DuplicateHeroListener implements PointListener {

	final DuplicateHeroDialog owner;

	DuplicateHeroListener(DuplicateHeroDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public boolean onPressAt(int x, int y) {
		return false;
	}

	@Override
	public boolean onTapAt(int x, int y) {
		HashMap params = new HashMap();
		params.put("force", "fuck");
		params.put("nextView", "7");
		// Every value in params is a string, so duplicateIndex is passed as text.
		params.put("index", String.valueOf(owner.owner.duplicateIndex));
		// A static field, so the general stays reachable after this dialog is released.
		FusionScreen.forcedGeneral = owner.owner.battlefield.capturedUnit.general;
		owner.owner.running = true;
		owner.owner.canvas.setPendingScreen((byte) 14, params);
		return true;
	}

	@Override
	public boolean onMoveAt(int x, int y) {
		return false;
	}

}
