/*
 * Shows a dialog from the wxdialog layout over the given Activity, with window alpha 0.9, closable
 * by tapping outside it. The static fields keep the dialog and its text view from the latest call.
 */
package com.brirodex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirodex.fragment.ShouYe;

@SuppressLint({ "InlinedApi", "NewApi" })
public class WXDialog {
	public static Context context;
	public static Dialog dialog;
	public static Activity activity;
	public static RelativeLayout leftR;
	public static RelativeLayout regR;
	public static TextView wxzhifu;
	public static ShouYe Dg;

	static public void showDialog(final Context con) {
		Dg = new ShouYe();
		// con must be an Activity, or the cast throws ClassCastException.
		activity = (Activity) con;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.wxdialog, null);
		// Looked up on the inflated view, which works before the dialog is created or shown; the
		// view stays reachable through the static field afterwards.
		wxzhifu = (TextView) view.findViewById(R.id.wxzhifu);
		builder.setView(view);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);

		// 得到当前窗口
		Window window = dialog.getWindow();
		// 设置透明度为0.9
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.alpha = 0.9f;
		window.setAttributes(params);
		dialog.show();
	}
}
