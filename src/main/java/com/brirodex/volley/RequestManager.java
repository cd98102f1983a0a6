/*
 * Keeps a single Volley request queue for the whole process; init builds it from the application
 * context on the first call and ignores later calls.
 */
package com.brirodex.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The app-wide Volley queue, made on the first init. */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}
}
