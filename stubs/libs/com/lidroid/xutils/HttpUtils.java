// Working stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), written from the app's calls: keeps
// the request settings and starts each request as an HttpHandler on one shared pool of daemon threads.
package com.lidroid.xutils;

import android.text.TextUtils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "xUtils-http");
					thread.setDaemon(true);
					return thread;
				}
			});

	static {
		EXECUTOR.allowCoreThreadTimeOut(true);
	}

	private int retryCount = 3;
	private int connTimeout = 15 * 1000;
	private int soTimeout = 15 * 1000;
	private String responseTextCharset = "UTF-8";

	public HttpUtils configRequestRetryCount(int count) {
		retryCount = count;
		return this;
	}

	public HttpUtils configTimeout(int timeout) {
		connTimeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		soTimeout = timeout;
		return this;
	}

	public HttpUtils configResponseTextCharset(String charSet) {
		if (!TextUtils.isEmpty(charSet)) {
			responseTextCharset = charSet;
		}
		return this;
	}

	public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
		synchronized (EXECUTOR) {
			if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
				EXECUTOR.setMaximumPoolSize(threadPoolSize);
				EXECUTOR.setCorePoolSize(threadPoolSize);
			} else if (threadPoolSize > 0) {
				EXECUTOR.setCorePoolSize(threadPoolSize);
				EXECUTOR.setMaximumPoolSize(threadPoolSize);
			}
		}
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	/**
	 * No response cache is kept here; xUtils 2 caches GET response text for a default expiry.
	 */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		return start(new HttpHandler<T>(method, url, params, callBack, responseTextCharset, connTimeout,
				soTimeout, retryCount, null, false));
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		return download(url, target, null, autoResume, autoRename, callback);
	}

	/** autoRename is not followed: the app never asks for it. */
	public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback) {
		return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, params, callback,
				responseTextCharset, connTimeout, soTimeout, retryCount, target, autoResume));
	}

	/**
	 * Requests run in arrival order on this pool; xUtils 2 queues them in a PriorityExecutor.
	 */
	private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
		EXECUTOR.execute(handler);
		return handler;
	}
}
