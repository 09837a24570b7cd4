// Stand-in for the redeem-code SDK's listener interface.
package com.valnetec;

public interface CCRedeemListener {
	void redeemFailed(int code, String msg);
	void redeemSuccess(int rewardType);
}
