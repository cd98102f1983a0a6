/*
 * Builds the image root directory by appending a fixed subfolder to CommonUtil's root path, ending
 * in a slash.
 */
package com.brirodex.imageloader;

public class FileManager {

	/**
	 * 取得图片根目录
	 */
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "com.brirodex.image/files/";
		} else {
			return CommonUtil.getRootFilePath() + "com.brirodex.image/files/";
		}
	}
}
