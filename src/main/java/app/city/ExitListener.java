package app.city;

import carrier.billing.SimCarrier;
import iptv.util.Logger;
import mm.redeem.PurchaseListener;

/**
 * Answer of TroopSkillScene's purchase of product 6. Either answer leaves the wait state 4.
 */
class ExitListener implements PurchaseListener {
	final TroopSkillScene owner;

	ExitListener(TroopSkillScene owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(String result) {
		owner.onDialogResult(2);
		owner.setPendingState((byte)0);
	}

	@Override
	public void onFailure(String result) {
		Logger.log("订购失败!" + SimCarrier.message);
		owner.setPendingState((byte)0);
	}
}
