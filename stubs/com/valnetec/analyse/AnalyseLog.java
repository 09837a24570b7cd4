// Stand-in for the analytics SDK's log: writes to logcat while debug mode is on.
package com.valnetec.analyse;

import android.util.Log;

public class AnalyseLog {

	private static boolean debug = false;

	public static void setDebugMode(boolean on) {
		debug = on;
	}

	public static void warn(String msg) {
		if (debug) {
			Log.w("Analyse", msg);
		}
	}

	public static void error(String msg) {
		if (debug) {
			Log.e("Analyse", msg);
		}
	}
}
