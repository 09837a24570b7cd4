package com.valnetec.http;

import org.apache.http.HttpEntity;

/**
 * One GET or POST request. Every request gets its own id, which RequestManager matches results on.
 */
public abstract class Request {

	private static int lastId = 0;

	private final int id;

	public Request() {
		id = nextId();
	}

	private static synchronized int nextId() {
		return ++lastId;
	}

	public final int getId() {
		return id;
	}

	public abstract String getUrl();

	/**
	 * 1 GET, 2 POST.
	 */
	public abstract int getMethod();

	public abstract HttpEntity getEntity();
}
