/*
 * Helpers that report whether external storage is mounted, pick a root path from that, and read
 * screen size. getRootFilePath depends on hasSDCard, so its result follows the storage state at
 * the moment of the call. The two pixel getters read a fresh DisplayMetrics, while
 * getScreenDispaly asks the window manager of the given context.
 */
package com.brirodex.imageloader;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class CommonUtil {
	
	public static boolean hasSDCard() {
		String state = Environment.getExternalStorageState();
		// Only the exact MEDIA_MOUNTED state counts; a read-only mount and every other state
		// return false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static  String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"; // filePath:/sdcard/
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/"; // filePath: /data/data/
		}
	}
	
	/*
	 * 读取新建（未填充）DisplayMetrics 的宽度像素值
	 */
	public static int getWidthPixel() {
		DisplayMetrics dm = new DisplayMetrics();
		return dm.widthPixels;
	}
	
	/*
	 * 读取新建（未填充）DisplayMetrics 的高度像素值
	 */
	public static int getHeightPixel() {
		DisplayMetrics dm = new DisplayMetrics();
		return dm.heightPixels;

	}
	
	// 获取屏幕分辨率
	public static int[] getScreenDispaly(Context context) {  
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
	    int width = wm.getDefaultDisplay().getWidth();// 手机屏幕的宽度  
	    int height = wm.getDefaultDisplay().getHeight();// 手机屏幕的高度  
	  
	    int[] result = { width, height };  
	    return result;  
	}  

}
