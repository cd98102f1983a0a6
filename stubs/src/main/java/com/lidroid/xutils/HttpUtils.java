// Stand-in for the xUtils 2 HttpUtils: sends real HTTP requests off the main thread (no response cache).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-http");
			t.setDaemon(true);
			return t;
		}
	});
	private final int timeout;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
	}

	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		// xUtils caches GET replies for this long; this ignores the value.
		return this;
	}

	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, timeout);
		POOL.execute(handler);
		return handler;
	}
}
