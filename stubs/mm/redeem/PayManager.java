// Stand-in for the carrier's purchase statistics SDK: only logs what it is told.
package mm.redeem;

import android.util.Log;

/**
 * Each report method writes one info-level log line tagged PayManager and keeps nothing, so no
 * call sees an earlier report.
 */
public class PayManager {

	public static String reviveCode = "revive";
	public static String soulPillCode = "soulPill";
	public static String thunderCode = "thunder";
	public static String peachCode = "peach";
	public static String wineCode = "wine";
	public static String nectarCode = "nectar";

	public static String firstGiftEvent = "giftBajie";
	public static String secondGiftEvent = "giftDixian";

	public static int DEFAULT_PRODUCT = 0;

	private static void log(String msg) {
		Log.i("PayManager", msg);
	}

	public static void reportPurchase(String code) {
		log("purchase " + code);
	}

	public static void record(String event) {
		log("event " + event);
	}

	public static void setItemState(int product) {
		log("item " + product);
	}

	public static void reportItemUse(int item) {
		log("use " + item);
	}

	public static void reportEvent(String event) {
		log("event " + event);
	}

	public static void reportConsume(String desc, int count, int amount) {
		log("consume " + desc + " x" + count + " " + amount);
	}

	public static void reportGain(int amount, String desc) {
		log("gain " + amount + " " + desc);
	}

	public static void onSaved() {
		log("saved");
	}
}
