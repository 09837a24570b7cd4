/*
 * Writes info and error lines to Android's log under the RequestManager tag.
 */
package com.valnetec.http;

import android.util.Log;

final class RequestLog {

	static void info(String msg) {
		Log.i("RequestManager", msg);
	}

	static void error(String msg) {
		Log.e("RequestManager", msg);
	}
}
