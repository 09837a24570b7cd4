/*
 * Hooks RedeemDialog fires right after showing its dialog and when cancel is pressed.
 */
package mm.redeem;

public interface RedeemCallback {
	void onDialogShown();
	void onRetry();
}
