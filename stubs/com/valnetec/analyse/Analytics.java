// Stand-in for the analytics SDK: sends nothing, only logs the events it is given.
package com.valnetec.analyse;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Every init overload ignores its arguments and only sets the flag that isInit returns. getTracker
 * always returns the same instance, and label and forceUrl are never used.
 */
public class Analytics {

	private static final Analytics tracker = new Analytics();
	private static boolean inited = false;

	private static void log(String msg) {
		Log.d("Analytics", msg);
	}

	public static void init(Activity activity) {
		inited = true;
	}

	public static void init(Activity activity, String appKey, String channel) {
		inited = true;
	}

	public static void initContext(Context context, String appKey, String channel) {
		inited = true;
	}

	public static boolean isInit() {
		return inited;
	}

	public static void onResume(Activity activity) {
		log("resume " + activity);
	}

	public static void onPause(Activity activity) {
		log("pause " + activity);
	}

	public static Analytics getTracker() {
		return tracker;
	}

	public void recordEvent(String eventId, String label, Map params, boolean forceUrl) {
		log("event " + eventId + " " + params);
	}

	public void recordEvent(String eventId, boolean forceUrl) {
		log("event " + eventId);
	}

	public void beginEvent(String eventId, String label, Map params, boolean forceUrl) {
		log("begin " + eventId + " " + params);
	}

	public void beginEvent(String eventId, boolean forceUrl) {
		log("begin " + eventId);
	}

	public void endEvent(String eventId) {
		log("end " + eventId);
	}

	public void recordDuration(String eventId, String label, Map params, long duration, boolean forceUrl) {
		log("duration " + eventId + " " + duration + " " + params);
	}

	public void recordDuration(String eventId, long duration, boolean forceUrl) {
		log("duration " + eventId + " " + duration);
	}
}
