// Stand-in for the xUtils 2 HttpRequest: only its HttpMethod names are used.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
