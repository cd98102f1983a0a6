// Stand-in for the xUtils 2 HttpException: a failed request (refused connection, HTTP error status, ...).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
