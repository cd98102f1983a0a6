/*
 * Keeps at most one toast on screen. Each show cancels the previous toast and its pending hide,
 * then posts the shared hide runnable to the main looper so it cancels the new toast after the
 * given delay.
 */
package com.brirodex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** One reusable toast, shown for the given number of milliseconds. */
public class ToastUtil {

	private static Toast toast;
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Runnable hide = new Runnable() {
		@Override
		public void run() {
			cancleMyToast();
		}
	};

	public static void showToast(Context context, String msg, int duration) {
		handler.removeCallbacks(hide);
		if (toast != null) {
			toast.cancel();
		}
		// LENGTH_LONG is only the upper limit; the hide posted below cuts the toast short after
		// duration ms, for example 1000.
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.show();
		handler.postDelayed(hide, duration);
	}

	public static void cancleMyToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
