/*
 * Shows a semi-transparent loading dialog and closes it later. showDialog stores the dialog in a
 * static field, and dismissDialog posts a task that dismisses whatever dialog that field holds 800
 * ms afterwards, so showDialog must run first and con must be an Activity.
 */
package com.brirodex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brirodex.fragment.ShouYe;

/**
 * 加载中弹框
 * 
 */
@SuppressLint({ "InlinedApi", "NewApi" })
public class JZDialog extends Activity {
	public static Context context;
	public static Activity activity;
	public static Dialog dialog;
	public static ShouYe Dg;

	/** 弹框效果 */
	public static void showDialog(Context con) {
		Dg = new ShouYe();
		activity = (Activity) con;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.activity_jzddialog, null);

		builder.setView(view);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.alpha = 0.9f;
		window.setAttributes(params);
		dialog.show();
		dialog.setCancelable(true);
	}

	/** 延迟关闭弹框 */
	public static void dismissDialog(Context con) {

		// new Handler() binds to the calling thread's looper, so dismissDialog must be called from
		// a thread that has one, such as the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 800);
	}
}
