// Stand-in for the Alipay SDK PayTask: nothing is paid; answers "cancelled" unless a test sets a result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String testStatus;

	/** Only for tests: the resultStatus the next pay calls answer (e.g. "9000"); null for unpaid. */
	public static void setResultForTest(String status) {
		testStatus = status;
	}

	public PayTask(Activity activity) {
	}

	/** Called off the main thread, like the real one; returns at once. */
	public String pay(String orderInfo, boolean showLoading) {
		// Nothing is paid, unlike Alipay's PayTask: returns cancelled, or the test status.
		String status = testStatus;
		return status == null ? p.a() : "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
	}
}
