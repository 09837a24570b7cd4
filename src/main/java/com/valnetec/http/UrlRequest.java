/*
 * Holds the target URL of a plain GET, with method code 1 and no entity; PostRequest overrides
 * both to send a body.
 */
package com.valnetec.http;

import java.util.Map;

import org.apache.http.HttpEntity;

public class UrlRequest extends Request {

	private String url = null;
	private Map params = null;

	public UrlRequest(String url) {

		// 调用父类的构造方法
		super();
		this.url = url;
	}

	@Override
	public final String getUrl() {
		return url;
	}
	
	@Override
	public int getMethod() {
		return 1;
	}
	
	@Override
	public HttpEntity getEntity() {
		return null;
	}
}
