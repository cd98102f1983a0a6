// Stand-in for the Alipay SDK AuthTask: only the lock H5AuthActivity notifies when it ends.
package com.alipay.sdk.app;

public class AuthTask {
	public static final Object a_3 = new Object();
}
