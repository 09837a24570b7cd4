// Stand-in for the redeem-code server SDK: the server cannot be reached, so every code is refused,
// at once on the calling thread.
package com.valnetec;

public class CCRedeem {

	/**
	 * Empty code: 4 (format error); any other code: -1 (wrong code or network error).
	 */
	public static void redeemWithCode(String code, CCRedeemListener listener) {
		listener.redeemFailed(code.length() == 0 ? 4 : -1, "");
	}
}
