/*
 * Tells whether external storage is mounted, meaning it can be read and written, before anything
 * uses it.
 */
package com.brirodex.utils;

import android.os.Environment;

public class SetHeadPhontTool {
	/**
	 * 
	 * @Description 检测SD卡是否存在
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
