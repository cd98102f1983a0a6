// Stand-in for Alipay SDK internals (app.statistic "a"): logs an event instead of reporting it.
package com.alipay.sdk.app.statistic;

import android.util.Log;

public class a {
	public static void a(String category, String name, String detail) {
		Log.w("PayStat", category + "/" + name + ": " + detail);
	}
}
