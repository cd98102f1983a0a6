/*
 * Holds one image URL string behind a plain getter and setter.
 */
package com.brirodex.bean;

public class DingDanPicBean {
	private String ImageUrl;

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
}
