/*
 * Shows a 90%-opaque prompt inflated from activity_dengludialog with two buttons: leftR only
 * dismisses, regR opens DengluActivity and then dismisses. Dialog, activity and buttons are static
 * fields overwritten on each call, so they always refer to the latest dialog. The context passed
 * in must be an Activity.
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
public class DengluDialog {
	public static Dialog dialog;
	public static Activity activity;
	public static RelativeLayout regR,leftR;
	public static Context context;
	public static ShouYe Dg;
	public static void showDialog(final Context con){
		Dg=new ShouYe();
		// Throws ClassCastException if con is not an Activity.
		activity=(Activity) con;
		// 使用AlertDialog.Builder创建一个Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// 借助LayoutInflater获得Dialog要显示的布局文件View
		View view = LayoutInflater.from(activity).inflate(
				R.layout.activity_dengludialog, null);
		builder.setView(view); // 显示该布局文件
		
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		Window mWindow = dialog.getWindow();// 获取窗口对象
		WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
		// Alpha 0.9 leaves the whole dialog window 90% opaque.
		mParams.alpha = 0.9f;// 设置透明度(0.0~1.0)
		mWindow.setAttributes(mParams);	
		// The buttons are looked up after show(), once the dialog's content is in place; a missing
		// id would give null here.
		dialog.show(); // 这句是让它显示
		//退出按钮
	    leftR=(RelativeLayout) dialog.findViewById(R.id.leftR);
	    //注册按钮
	   regR=(RelativeLayout) dialog.findViewById(R.id.regR);
	   leftR.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			dialog.dismiss();
			
		}
	});
	regR.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Starts the screen with the context passed in, then closes the prompt.
			Intent intent=new Intent(con,DengluActivity.class);
			con.startActivity(intent);
			dialog.dismiss();
		}
	});
	}

}
