// Stand-in for Alipay SDK internals (widget "a"): the loading dialog H5AuthActivity shows.
package com.alipay.sdk.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class a {
	private final ProgressDialog dialog;

	public a(Context context, String message) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
	}

	/** Shows the dialog. */
	public void a() {
		dialog.show();
	}

	/** Dismisses the dialog. */
	public void b() {
		if (dialog.isShowing()) dialog.dismiss();
	}
}
