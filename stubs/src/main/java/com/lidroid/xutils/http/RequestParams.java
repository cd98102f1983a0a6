// Stand-in for the xUtils 2 RequestParams: name/value pairs of a request (query string or form body).
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> pairs = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		pairs.add(new String[] { name, value == null ? "" : value });
	}

	/** The pairs as application/x-www-form-urlencoded UTF-8 text. */
	public String encode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : pairs) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
