package com.brirodex.net;

import android.content.Context;

import com.brirodex.utils.IsNetUtils;

/** Whether the device is online. */
public class NetworkControl {

	public static boolean getNetworkState(Context context) {
		return new IsNetUtils(context).IsNet();
	}
}
