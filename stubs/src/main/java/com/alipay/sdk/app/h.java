// Stand-in for Alipay SDK internals (app "h"): run after the auth result is set; closes the auth page.
package com.alipay.sdk.app;

import android.app.Activity;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;

class h implements Runnable {
	private final WebViewClient client;

	h(WebViewClient client) {
		this.client = client;
	}

	/** The page's client is an inner class of the activity: finish that activity. */
	public void run() {
		try {
			Field outer = client.getClass().getDeclaredField("this$0");
			outer.setAccessible(true);
			((Activity) outer.get(client)).finish();
		} catch (Exception e) {
		}
	}
}
