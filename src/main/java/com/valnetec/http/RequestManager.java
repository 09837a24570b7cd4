/*
 * Process-wide queue that caps concurrent HTTP requests at five: submit either starts a
 * RequestThread or parks it in a pending list, and when a thread reports back, its ResultHandler
 * calls removeById and then dispatchNext, which starts the oldest pending thread. Both lists are
 * read and changed only while holding the manager's monitor.
 */
package com.valnetec.http;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>单例模式的请求管理器，负责网络请求(GET、POST)的提交和分发。</p>
 * <p>本类实现了请求的线程队列管理：运行中的请求达到上限时，<br/>
 * 新请求进入等待队列，按提交顺序依次执行。 </p>
 * 
 */
public final class RequestManager {

	// 单例模式的实例变量
	private static RequestManager instance = null;

	// 等待队列和运行队列
	private List pendingRequests = new ArrayList();
	private List runningRequests = new ArrayList();

	// 运行队列的最大长度
	private int maxConcurrent = 5;

	// 单例模式，构造方法不允许外部使用
	RequestManager() {

		// 设置同时运行的请求的最大数
		this.maxConcurrent = 5;
	}

	/**
	 * 取得单例模式的请求管理器对象
	 * 
	 * @return 请求管理器单例
	 */
	public static synchronized RequestManager getInstance() {
		// Lazy creation inside the synchronized method, so concurrent first callers share one
		// instance.
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	// 创建Handler，负责单个请求的回调
	private ResultHandler createHandler() {

		// 构造ResultHandler，使用当前线程的消息队列，如果没有队列，则使用Main队列
		Looper looper = Looper.myLooper();
		// Results are posted to the submitting thread's Looper; a thread without one falls back to
		// the main Looper so the callback still runs.
		if (looper == null) {
			looper = Looper.getMainLooper();
			RequestLog.info("the looper is null, use mainLoop");
		}

		// 返回一个ResultHandler对象
		return new ResultHandler(this, looper);
	}

	/**
	 * 处理完成的请求，从正在运行列表中删除
	 * 
	 * @param requestId 请求线程ID
	 */
	protected final RequestThread removeById(int requestId) {

		// 在执行同步操作
		synchronized (this) {
			// Linear search by request id; the first match is removed and returned, and null means
			// the id was not in the running list.
			for (int i = 0; i < runningRequests.size(); i++) {
				// 取得列表内的每个请求，进行比较
				RequestThread requestThread = (RequestThread) runningRequests.get(i);
				if (requestThread != null && requestThread.getRequest().getId() == requestId) {
					// 删除指定的请求并返回
					runningRequests.remove(i);
					return requestThread;
				}
			}

			// 没有找到这个线程的句柄
			return null;
		}
	}

	/**
	 * 提交一个请求，方法根据最大请求数，将请求放入相应的队列
	 * 
	 * @param req 请求对象
	 * @param callback 提交者的回调函数
	 */
	public final synchronized void submit(Request req, ResponseCallback callback) {
		// 如果正在运行队列的线程数量未达到上限值，则直接提交给Client请求
		if (runningRequests.size() < maxConcurrent) {
			// With five requests running, a sixth submit goes to the pending list and waits until
			// a running thread finishes.
			synchronized (this) {
				RequestThread req_thread = new RequestThread(req, createHandler(), callback);
				runningRequests.add(req_thread);
				req_thread.start();
			}
		}
		else {
			// 否则，进入等待队列
			synchronized (this) {
				RequestThread req_thread = new RequestThread(req, createHandler(), callback);
				pendingRequests.add(req_thread);
			}
		}
	}

	/**
	 * 当运行中的请求数小于最大运行数量时，<br>
	 * 把等待队列中的第一个请求移入运行队列并执行
	 */
	final protected void dispatchNext() {

		// 使用同步方法，只允许一个线程操作
		synchronized (this) {
			// 取得等待队列和运行队列的线程个数
			int waits = pendingRequests.size();
			int running = runningRequests.size();

			// 从等待队列中取出等待的线程运行
			if (waits > 0 && running < maxConcurrent) {

				// 取出第一个等待的请求
				RequestThread associateThread = (RequestThread) pendingRequests.get(0);

				// The head of the pending list is removed even when null, so a null entry cannot
				// block later requests.
				if (associateThread != null) {
					runningRequests.add(associateThread);

					// 在新线程中执行请求
					associateThread.start();
				}

				// 从等待队列中删除
				pendingRequests.remove(0);
			}
		}
	}
}
