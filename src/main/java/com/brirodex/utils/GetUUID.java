/*
 * Gives the device a random UUID string and stores it under "uuid" in the private "device"
 * preferences. The first call creates and commits it, and later calls read it back. The method is
 * synchronized, so two first calls cannot create two ids.
 */
package com.brirodex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.UUID;

/** The device id sent as rci (it keys the cart): made once, then kept in prefs, so it never changes. */
public class GetUUID {

	public static synchronized String getUUID(TelephonyManager tm, Context context) {
		SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		String id = sp.getString("uuid", "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("uuid", id).commit();
		}
		return id;
	}
}
