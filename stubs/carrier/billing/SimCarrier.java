// Stand-in for the carrier billing SDK: tells the carrier from the SIM and takes payments.
// No billing service is reachable, so every payment answers unpaid.
package carrier.billing;

import android.content.Context;
import android.telephony.TelephonyManager;

import iptv.main.MainMIDlet;
import mm.redeem.PurchaseListener;

public class SimCarrier {

	/** 0 China Mobile, 1 China Unicom, 2 China Telecom, 3 other or no SIM. */
	public static int carrierType = 3;

	public static String message = "计费服务不可用";

	public static boolean useCachedState = false;

	/**
	 * Sets carrierType from the SIM operator (MCC+MNC).
	 */
	public static void init(Context context) {
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		switch (op == null ? "" : op) {
		case "46000": case "46002": case "46004": case "46007": case "46008":
			carrierType = 0;
			break;
		case "46001": case "46006": case "46009":
			carrierType = 1;
			break;
		case "46003": case "46005": case "46011":
			carrierType = 2;
			break;
		default:
			carrierType = 3;
		}
	}

	public static boolean matchesCarrier(int type) {
		return carrierType == type;
	}

	public static String getString(int resId) {
		return MainMIDlet.getContext().getString(resId);
	}

	/**
	 * Answers onFailure(payCode) on a new thread, never inside the caller.
	 */
	public static void pay(int productId, final String payCode, final PurchaseListener listener) {
		new Thread() {
			@Override
			public void run() {
				listener.onFailure(payCode);
			}
		}.start();
	}
}
