/*
 * Builds a banner image view from the view_banner layout and starts loading the given image URL
 * into it.
 */
package com.brirodex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.brirodex.R;
import com.brirodex.imageloader.ImageLoader;

public class ViewFactory {

	public static ImageLoader imageloader;

	/**包装没张图片
	 * @param context
	 * @param imageUrl
	 * @return
	 */
	public static ImageView getImageView(Context context, String imageUrl) {
		
		// Each call replaces the shared static loader with a new one bound to this context.
		imageloader = new ImageLoader(context);
		
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
		
		// 加载图片资源;
		imageloader.DisplayImage(imageUrl, imageView);

		return imageView;
	}
}
