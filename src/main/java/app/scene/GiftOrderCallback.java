/*
 * Relays purchase results for a GiftPage: success grants the reward for its current variant, and
 * failure shows the carrier message in an overlay.
 */
package app.scene;

import carrier.billing.SimCarrier;

import mm.redeem.PurchaseListener;

class GiftOrderCallback implements PurchaseListener {
	final GiftPage page;

	GiftOrderCallback(GiftPage page) {
		this.page = page;
	}

	@Override
	public void onSuccess(String productCode) {
		page.grantReward();
	}

	@Override
	public void onFailure(String productCode) {
		MessageOverlay.showText("订购失败!" + SimCarrier.message);
	}
}
