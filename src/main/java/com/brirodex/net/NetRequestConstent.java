package com.brirodex.net;

import com.brirodex.net.BaseActivity.HttpRequestType;

/** What getServer sends: the URL, the form fields (map) and GET or POST (GET when no type is set). */
public class NetRequestConstent<T> {

	public String requestUrl;
	public T map;
	private HttpRequestType type;

	public void setType(HttpRequestType type) {
		this.type = type;
	}

	public HttpRequestType getType() {
		return type;
	}
}
