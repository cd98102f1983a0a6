// Stand-in for the xUtils 2 ResponseInfo: the reply body of a request.
package com.lidroid.xutils.http;

/**
 * Only the body; xUtils' ResponseInfo also carries statusCode and headers.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
