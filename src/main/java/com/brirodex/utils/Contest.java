/*
 * Shared base addresses: other classes append endpoint paths to URL.
 */
package com.brirodex.utils;

public class Contest {
	public static String URL = "http://api.shop.example/";

	public static String notifyURL = "http://interface.shop.example/";
}
