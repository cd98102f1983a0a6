// Stand-in for Alipay SDK internals (app "d"): H5AuthActivity's page timeout; drops the loading dialog.
package com.alipay.sdk.app;

class d implements Runnable {
	private final H5AuthActivity activity;

	d(H5AuthActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.loadingDialog != null) activity.loadingDialog.b();
		activity.loadingDialog = null;
	}
}
