/*
 * Reports whether the device has a connected Wi-Fi or mobile data network. It reaches the
 * connectivity service through the context passed to the constructor. Wi-Fi is checked first, and
 * the first connected network ends the check.
 */
package com.brirodex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class IsNetUtils {
	private Context ctx = null;
	public IsNetUtils(Context context) {
		this.ctx = context;
	}
	public boolean IsNet(){
		boolean result = false;
		
		ConnectivityManager conn = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = null;
		//getNetwork Wifi
		netWorkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo returns null when the device has no network of that type, so that type is
		// skipped.
		if(netWorkInfo != null){
			State s = netWorkInfo.getState();
			if(s == State.CONNECTED){
				return true;
			}
		}
		//getNetwork Mobile
		netWorkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(netWorkInfo != null){
			State s = netWorkInfo.getState();
			if(s == State.CONNECTED){
				return true;
			}
		}
		
		// Reached only when neither network is connected, so this is always false.
		return result;
	}
}
