// Stand-in for Alipay SDK internals (app "c"): H5AuthActivity's download listener after the first load.
package com.alipay.sdk.app;

class c extends b {
	c(H5AuthActivity activity) {
		super(activity);
	}
}
