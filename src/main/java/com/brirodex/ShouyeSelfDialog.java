/*
 * Shows a two-choice dialog over the given Activity: one area just closes it, the other starts the
 * Location screen and finishes that Activity. The static fields hold the dialog and views of the
 * latest call and are overwritten on each call.
 */
package com.brirodex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brirodex.fragment.ShouYe;
import com.brirodex.shouye.Location;

@SuppressLint({ "InlinedApi", "NewApi" })
public class ShouyeSelfDialog {
	public static Context context;
	public static Dialog dialog;
	public static Activity activity;
	public static RelativeLayout leftR;
	public static RelativeLayout regR;
	public static ShouYe Dg;

	static public void showDialog(final Context con) {
		Dg = new ShouYe();
		// con must be an Activity, or the cast throws ClassCastException.
		activity = (Activity) con;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.activity_selfdialog, null);
		builder.setView(view);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);

		// 得到当前窗口
		Window window = dialog.getWindow();
		// 设置透明度为0.9
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// A fresh LayoutParams that sets only alpha 0.9 replaces the window attributes before the
		// dialog is shown.
		params.alpha = 0.9f;
		window.setAttributes(params);
		window.setWindowAnimations(R.style.AnimCerten);
		dialog.show();
		dialog.setCancelable(true);
		// The lookups come after show, because the dialog's content view is installed only once it
		// is shown.
		leftR = (RelativeLayout) dialog.findViewById(R.id.leftR);
		regR = (RelativeLayout) dialog.findViewById(R.id.regR);
		leftR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		regR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Starts Location and then finishes the calling Activity; the dialog itself is not
				// dismissed here.
				Intent intent = new Intent(con, Location.class);
				con.startActivity(intent);
				((Activity) con).finish();
			}
		});
	}
}
