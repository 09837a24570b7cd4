/*
 * Runs one GET or POST on its own thread with a fresh client, packs the outcome into a Bundle of
 * request id, status code, success flag and response text, and sends it to the ResultHandler so
 * the manager can free the slot and invoke the callback on the handler's Looper.
 */
package com.valnetec.http;

import android.os.Bundle;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 把每个GET/POST请求都封装在单独的线程中
 */
public final class RequestThread extends Thread {

	// 线程请求的内容
	private ResponseCallback callback;
	private Request request = null;
	// 客户端请求句柄
	private HttpClient client;
	private boolean aborted = false;
	// 请求返回的处理函数
	private ResultHandler handler = null;

	/**
	 * 构造方法 -- 保存当前的客户端请求
	 * 
	 * @param request
	 *            客户端的请求对象
	 * @param hdlr
	 *            处理请求结果的Handler
	 * @param callback
	 *            请求的回调
	 */
	public RequestThread(Request request, ResultHandler hdlr, ResponseCallback callback) {
		this.aborted = false;
		this.request = request;
		this.handler = hdlr;
		this.callback = callback;
	}

	/**
	 * 得到请求对象
	 */
	public final Request getRequest() {
		return request;
	}
	
	/**
	 * 获取回调函数
	 */
	public final ResponseCallback getCallback() {
		return callback;
	}

	/**
	 * 是否被取消
	 */
	public final boolean isCancelled() {
		return aborted;
	}

	/**
	 * 启动线程运行
	 */
	@Override
	public final void run() {
		// 请求返回信息
		boolean bSuccess = true;
		int statusCode;
		String urlResponse = "";

		// Http请求参数
		BasicHttpParams httpParams = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		// Both connect and read time out after 20000 ms, so a stalled server ends in the
		// IOException branch with status 400.
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		// 禁用Nagle算法
		HttpConnectionParams.setTcpNoDelay(httpParams, true);

		client = new DefaultHttpClient(httpParams);

		// 得到请求对象的ID
		int iRequestId = request.getId();
		HttpResponse response = null;

		try {
			int method = request.getMethod();

			// Codes come from Request.getMethod, 1 for UrlRequest and 2 for PostRequest; any other
			// code leaves response null, so the status read below throws and the generic catch
			// reports failure.
			switch (method) {
			// GET请求
			case 1:
				
				HttpGet get = new HttpGet(request.getUrl());
				
				response = client.execute(get);
				break;
				
			// POST请求
			case 2:
				
				HttpPost post = new HttpPost(request.getUrl());
				post.setEntity(request.getEntity());
				
				response = client.execute(post);
				break;
				
			default:
				break;
			}

			// 请求发送完毕,测试返回码,200或212:成功,其他:失败
			statusCode = response.getStatusLine().getStatusCode();

			// Only 200 and 212 count as success; a 404, for example, sets the flag false, keeps
			// the empty body, and is still reported as status 404.
			if ((200 == statusCode) || (212 == statusCode)) {
				bSuccess = true;
			}
			else {
				bSuccess = false;
			}

			RequestLog.info("http ret status code " + statusCode);

			if (bSuccess && response.getEntity() != null) {
				
				// 如果请求成功,并且返回的内容存在数据,则读取返回内容
				urlResponse = EntityUtils.toString(response.getEntity());
				RequestLog.info("http ret " + urlResponse);
			}
		}
		catch (ClientProtocolException e) {
			
			RequestLog.error("http exception " + e.getMessage());
			bSuccess = false;
			// Transport and protocol errors carry no HTTP status, so 400 is reported together with
			// a false success flag.
			statusCode = 400;
		}
		catch (IOException e) {
			
			RequestLog.error("http exception " + e.getMessage());
			bSuccess = false;
			statusCode = 400;
		}
		catch (Exception e) {
			
			RequestLog.error("http exception " + e.getMessage());
			bSuccess = false;
			statusCode = 400;
		}

		// 组装要返回的内容,并通知Handler
		Bundle args = new Bundle();
		// These Bundle keys must match the ones read in ResultHandler.handleMessage.
		args.putInt("REQUEST_ID", iRequestId);
		args.putInt("STATUS_CODE", statusCode);
		args.putBoolean("SUCCESS", bSuccess);
		args.putString("DATA", urlResponse);

		if (handler != null) {
			Message msg = new Message();
			msg.setData(args);
			handler.sendMessage(msg);
		}

		// Shutting down the connection manager releases this client's connections, after the
		// message is sent, whether the request succeeded or not.
		client.getConnectionManager().shutdown();
	}
}
