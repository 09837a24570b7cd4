package mm.redeem.code;

import iptv.main.MainCanvas;

/**
 * Steps of MainCanvas.handleRedeemText, which nothing calls; codes are redeemed through
 * RedeemDialog and CCRedeem instead, so every step does nothing.
 */
public class RedeemManager {
	public RedeemManager(MainCanvas canvas) {
	}

	public void checkText(String text) {
	}

	public void parseText(String text) {
	}

	public void saveText(String text) {
	}

	public void applyText(String text) {
	}

	public void reportText(String text) {
	}

	public void clearText(String text) {
	}
}
