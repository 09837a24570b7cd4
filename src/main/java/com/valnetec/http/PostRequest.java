/*
 * Represents an HTTP POST whose body is a raw byte array; RequestThread takes the POST branch for
 * method code 2 and attaches the entity built here.
 */
package com.valnetec.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public final class PostRequest extends UrlRequest {

	// 上传的数据
	private byte[] body = null;

	/**
	 * 构造方法：用于POST请求
	 * 
	 * @param url
	 *            请求的URL
	 * @param json
	 *            上传的数据
	 */
	public PostRequest(String url, byte[] json) {

		// 调用父类的构造方法
		super(url);
		this.body = json;
	}

	@Override
	public final int getMethod() {
		return 2;
	}

	@Override
	public final HttpEntity getEntity() {
		ByteArrayEntity entity = null;
		
		// A null body yields a null entity, so the POST is sent without a body.
		if (body != null) {
			try {
				entity = new ByteArrayEntity(body);
			} catch (Exception e) {
				e.printStackTrace();
				entity = null;
			}
		}
		
		return entity;
	}
}
