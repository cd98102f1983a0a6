/*
 * Splash screen that reads the saved city from the "userinfo" preferences, then picks one of three
 * routes in Judge. With no stored city name it opens Location after a two-second delay. With a
 * city but no connected network it shows a dialog whose two buttons both just close this screen.
 * Otherwise it opens MainActivity after the same delay. onCreate must load cityName before calling
 * Judge, because Judge reads that field.
 */
package com.brirodex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;

import com.brirodex.shouye.Location;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity 
{
	private  String cityId;  
	private  String cityName;
	public static SharedPreferences share=null;
	private long exitTime=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉顶部的titleBar
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_welcome);
		SharedPreferences shared=getSharedPreferences("userinfo",MODE_PRIVATE);
		cityId=shared.getString("cityId", "");
		// A missing key reads back as "", which Judge treats as a first launch.
		cityName=shared.getString("cityName", "");
		
		Judge();
	}
	
	/**
	 * 判断cityName(用来测试是否第一次启动APP）
	 * 判断当前手机联网状况	
	 * 
	 */ 
	private void Judge() {
		

		// The empty-name check runs first, so a first launch reaches Location even without a
		// network.
		if("".equals(cityName))
		{
		   final Intent it=new Intent(this, Location.class);	
		   Timer timer= new Timer();
		   TimerTask task=new TimerTask()
		   {
			
			@Override
			public void run() {
				/*跳转到定位页面*/
				startActivity(it);
				WelcomeActivity.this.finish();
				}					
		  };		
			 // The task runs once, 2000 ms later, on the Timer's own thread. It starts the target
			 // and finishes this screen, so Back does not return here.
			 timer.schedule(task, 2000); 
		}
		else if(!isNetworkAvailable(this))
		{
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("未检查到网络，请先设置");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					WelcomeActivity.this.finish();						
				}
			});
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					WelcomeActivity.this.finish();						
				}
			});
			builder.create().show();
		}
		else
		{
			/*跳转至Main页面*/
		   final Intent it=new Intent(this, MainActivity.class);	
		   Timer timer= new Timer();
		   TimerTask task=new TimerTask()
		   {			
		   @Override
		   public void run() {
			/*跳转到主页面*/
			startActivity(it);
			WelcomeActivity.this.finish();
			}				
		  };		
		  timer.schedule(task, 2000); 
		}
	}
	
	/**
	 * 检查网络
	 * @param activity
	 * @return
	 */
	public boolean isNetworkAvailable(Activity activity)
	{
	    // Returns true at the first NetworkInfo whose state is CONNECTED. A missing
	    // ConnectivityManager, a null or empty array, or no connected entry all give false.
	    Context context = activity.getApplicationContext();
	    // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
	    ConnectivityManager connectivityManager = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivityManager == null) {
	        return false;
	    } 
	    else {
	        // 获取NetworkInfo对象
	        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
	        if (networkInfo != null && networkInfo.length > 0) {
	            for (int i = 0; i < networkInfo.length; i++) {
	                // Each entry is printed before it is checked, so entries after the first
	                // connected one are never printed.
	                System.out.println(i + "===状态===" +         	networkInfo[i].getState());
	                System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
	                // 判断当前网络状态是否为连接状态
	                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
	                    return true;
	                }
	            }
	        }
	    }
	    return false;
	}
}
