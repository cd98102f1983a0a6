// Stand-in for the Baidu location SDK LocationClient: reports the position Android's LocationManager knows.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	/** While started, delivers a fix every scan span (of 1000 ms or more). */
	private final Runnable scan = new Runnable() {
		public void run() {
			if (!started) return;
			requestLocation();
			if (option.scanSpan >= 1000) main.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** A fix asked for by start() is answered even if stop() follows at once. */
	public void start() {
		started = true;
		main.removeCallbacks(scan);
		requestLocation();
		if (option.scanSpan >= 1000) main.postDelayed(scan, option.scanSpan);
	}

	public void stop() {
		started = false;
		main.removeCallbacks(scan);
	}

	public boolean isStarted() {
		return started;
	}

	/** Reads the last known GPS or network position and hands it to the listeners on the main thread. */
	public int requestLocation() {
		// Unlike Baidu's client, which works out a fix in the coordinate type set on the option,
		// this reads Android's last known position as it is; with none, it returns 1 and calls no
		// listener.
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location gps = null, net = null;
		try {
			gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return 1;
		}
		Location loc = gps != null ? gps : net;
		if (loc == null) return 1;
		final BDLocation fix = new BDLocation(loc.getLatitude(), loc.getLongitude(), gps != null ? 61 : 161);
		main.post(new Runnable() {
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(fix);
			}
		});
		return 0;
	}
}
