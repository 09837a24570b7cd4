/*
 * Runs on the Looper chosen at submit time: for each finished request it frees the running slot,
 * starts the next pending request, then calls the submitter's callback with the response text on
 * success or onFailure otherwise.
 */
package com.valnetec.http;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在Handler中负责处理请求返回之后的动作
 */
@SuppressLint("HandlerLeak")
public final class ResultHandler extends Handler {

	// 请求管理器
	private RequestManager manager = null;

	/**
	 * 构造方法
	 * @param manager 请求队列管理器
	 * @param looper 需要使用handler的线程looper
	 */
	public ResultHandler(RequestManager manager, Looper looper) {
		super(looper);

		this.manager = manager;
	}

	/**
	 * Handler处理返回消息的函数
	 * 
	 * @param msg 消息内容
	 */
	@Override
	public final void handleMessage(Message msg) {

		// 取得返回的内容
		Bundle bundle = msg.getData();
		// 取得释放的线程ID
		int releaseId = bundle.getInt("REQUEST_ID");
		// 取得并删除队列中跟线程ID相关的线程
		RequestThread associateThread = manager.removeById(releaseId);

		// A null result means the id was not in the running list, so no callback is made.
		if (associateThread != null) {
			if (associateThread.isCancelled()) {
				// 分发一个新的线程
				manager.dispatchNext();
			}

			Request req = associateThread.getRequest();

			// 分发一个新的线程
			manager.dispatchNext();

			if (req != null && associateThread.getCallback() != null) {
				bundle.getInt("STATUS_CODE");

				// The success flag set by RequestThread decides the branch; the status code plays
				// no part here.
				if (bundle.getBoolean("SUCCESS")) {
					// 请求成功，取得URL的返回内容
					String urlData = bundle.getString("DATA");

					// 通知请求线程请求成功
					associateThread.getCallback().onSuccess(urlData);
				}
				else {
					// 通知请求线程请求失败
					associateThread.getCallback().onFailure();
				}
			}
		}
	}
}
