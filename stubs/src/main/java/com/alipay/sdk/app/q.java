// Stand-in for Alipay SDK internals (app "q"): result codes with their memo text.
package com.alipay.sdk.app;

public enum q {
	SUCCEEDED(9000, "处理成功"), FAILED(4000, "系统繁忙，请稍后再试"), NETWORK_ERROR(6002, "网络连接出错");

	private final int code;
	private final String memo;

	q(int code, String memo) {
		this.code = code;
		this.memo = memo;
	}

	public int a() {
		return code;
	}

	public String b() {
		return memo;
	}

	/** The result of this code; FAILED for an unknown one. */
	public static q a(int code) {
		for (q r : values()) if (r.code == code) return r;
		return FAILED;
	}
}
