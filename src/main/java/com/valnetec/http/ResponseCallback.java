package com.valnetec.http;

/**
 * Result of a submitted request, delivered on the submitting thread's looper.
 */
public interface ResponseCallback {
	void onSuccess(String body);
	void onFailure();
}
