/*
 * Shows a semi-transparent dialog with two choices: leftR only closes it, while regR opens the
 * login screen and finishes the activity that asked for the dialog. The dialog and both buttons
 * are kept in static fields that each showDialog call overwrites.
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
import com.brirodex.wo.DengluActivity;

@SuppressLint({ "InlinedApi", "NewApi" })
public class QuxiaoDingdanxmDialog {
	public static Context context;
	public static Activity activity;
	public static Dialog dialog;
	public static ShouYe Dg;
	public static RelativeLayout leftR;
	public static RelativeLayout regR;

	/** 弹框效果 */
	public static void showDialog(Context con) {
		Dg = new ShouYe();
		// con must be an Activity, because it is cast here and again when regR finishes it.
		activity = (Activity) con;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.activity_quxiaodingdanxm, null);
		builder.setView(view);
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.alpha = 0.9f;
		window.setAttributes(params);
		window.setWindowAnimations(R.style.AnimCerten);
		dialog.show();
		dialog.setCancelable(true);
		// Both buttons are found on the dialog after show(), once its layout is in place.
		leftR = (RelativeLayout) dialog.findViewById(R.id.leftR);
		regR = (RelativeLayout) dialog.findViewById(R.id.regR);
			
		leftR.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing this way leaves the static fields pointing at the dismissed dialog until
				// the next showDialog call.
				dialog.dismiss();
			}
		});
		
		// 跳转到登录界面
		regR.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the login screen and finishes the calling activity, so it is not left on
				// the back stack; the dialog is closed and the static fields let go of both.
				Intent intent = new Intent(con,DengluActivity.class);
				con.startActivity(intent);
				((Activity) con).finish();
				dialog.dismiss();
				activity = null; dialog = null; leftR = null; regR = null;
			}
		});
		
		
	}
}
