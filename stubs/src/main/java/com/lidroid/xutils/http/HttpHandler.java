// Stand-in for the xUtils 2 HttpHandler: runs one request on a worker thread, answers on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one GET (pairs in the query) or POST (pairs as a form body) on the thread that calls run,
 * then posts the outcome to the main looper, where a cancel made meanwhile drops it. Unlike
 * xUtils, whose downloads yield a File, this stub always casts the UTF-8 body text to T.
 */
public class HttpHandler<T> implements Runnable {
	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callBack;
	private final int timeout;
	private volatile State state = State.WAITING;
	private volatile HttpURLConnection conn;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack, int timeout) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = callBack;
		this.timeout = timeout;
	}

	public State getState() {
		return state;
	}

	public void cancel() {
		state = State.CANCELLED;
		HttpURLConnection c = conn;
		if (c != null) c.disconnect();
	}

	public void run() {
		if (state == State.CANCELLED) return;
		state = State.STARTED;
		String query = params == null ? "" : params.encode();
		try {
			boolean post = method == HttpRequest.HttpMethod.POST;
			String u = post || query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
			conn = (HttpURLConnection) new URL(u).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (post) {
				byte[] body = query.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			state = State.LOADING;
			if (code >= 300) throw new HttpException("HTTP " + code + " " + conn.getResponseMessage(), null);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) buf.write(b, 0, n);
			in.close();
			@SuppressWarnings("unchecked")
			T result = (T) buf.toString("UTF-8");
			deliver(State.SUCCESS, new ResponseInfo<T>(result), null);
		} catch (HttpException e) {
			deliver(State.FAILURE, null, e);
		} catch (Exception e) {
			deliver(State.FAILURE, null, new HttpException(String.valueOf(e.getMessage()), e));
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private void deliver(final State end, final ResponseInfo<T> info, final HttpException error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (state == State.CANCELLED) return;
				state = end;
				if (error == null) callBack.onSuccess(info);
				else callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
