// Stand-in for Alipay SDK internals (app "p"): builds result strings; holds the last auth result.
package com.alipay.sdk.app;

public class p {
	public static String a;

	public static String a(int code, String memo, String result) {
		return "resultStatus={" + code + "};memo={" + memo + "};result={" + result + "}";
	}

	/** The user left: cancelled. */
	public static String a() {
		return a(6001, "用户取消", "");
	}

	/** The result could not be read. */
	public static String b() {
		return a(q.FAILED.a(), q.FAILED.b(), "");
	}
}
