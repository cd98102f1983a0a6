/*
 * Estimates an image's background color: one method averages the red, green and blue of every
 * pixel, the other picks the most frequent color in the middle column.
 */
package com.brirodex.imageloader;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageTool {
	/**
	 * 查找图片的背景颜色
	 * 
	 * @param bitmap
	 * @return 颜色
	 */
	public static int findBackroundColorOfImage(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Long sums keep a channel total of up to 255 per pixel from overflowing on large bitmaps.
		long r = 0L;
		long g = 0L;
		long b = 0L;
		int countSum = 0;
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				int colorTemp = bitmap.getPixel(i, j);
				r += Color.red(colorTemp);
				g += Color.green(colorTemp);
				b += Color.blue(colorTemp);
				countSum++;
			}
		}

		// Division truncates: pixels (255,0,0) and (0,0,255) give r0 = 127, g0 = 0, b0 = 127;
		// alpha is fixed at 255.
		int r0 = (int) (r / countSum);
		int g0 = (int) (g / countSum);
		int b0 = (int) (b / countSum);
		int color = Color.argb(255, r0, g0, b0);
		return color;
	}

	/**
	 * 查找图片背景颜色，HashMap字典
	 * 
	 * @param bitmap
	 * @return 颜色
	 */
	public static int findBackroundColorOfImage1(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Map<Integer, Integer> mapColors = new HashMap<Integer, Integer>();
		for (int j = 0; j < height; j++) {
			int key = bitmap.getPixel(width / 2, j);
			if (mapColors.containsKey(key)) {
				Integer count = mapColors.get(key);
				count++;
				mapColors.put(key, count);
			} else {
				// Only x = width / 2 is sampled; a new color starts at 0, so counts are
				// occurrences minus one, which keeps the ranking, e.g. A,A,B gives A:1, B:0.
				mapColors.put(key, 0);
			}
		}

		List<Map.Entry<Integer, Integer>> mappingList = null;
		// 通过ArrayList构造函数把map.entrySet()转换成list
		mappingList = new ArrayList<Map.Entry<Integer, Integer>>(
				mapColors.entrySet());

		// 通过比较器实现比较排序
		Collections.sort(mappingList,
				new Comparator<Map.Entry<Integer, Integer>>() {
					public int compare(Map.Entry<Integer, Integer> mapping1,
							Map.Entry<Integer, Integer> mapping2) {

						// Comparing mapping2 first sorts descending, so index 0 holds the most
						// common color.
						return mapping2.getValue().compareTo(
								mapping1.getValue());
					}
				});
		for (int i = 0; i < mappingList.size(); i++) {
			Map.Entry<Integer, Integer> mapping = mappingList.get(i);
			int count = mapping.getValue();
			int color = mapping.getKey();
			int r0 = Color.red(color);
			int g0 = Color.green(color);
			int b0 = Color.blue(color);
			int a0 = Color.alpha(color);
		}
		// Height 0 leaves the map empty and white is returned.
		int firstColor = Color.WHITE;
		if (mappingList.size() > 0) {
			Map.Entry<Integer, Integer> mapping = mappingList.get(0);
			int color = mapping.getKey();
			firstColor = color;
		}
		return firstColor;
	}

}
