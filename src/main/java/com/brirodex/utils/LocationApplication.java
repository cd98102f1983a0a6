/*
 * Application that owns the single location client and records each fix it reports. The latitude
 * and longitude go into static strings for quick reads elsewhere and into the "userinfo"
 * preferences, so the last position outlives the process.
 */
package com.brirodex.utils;

import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 应用入口：持有定位客户端，每次定位后保存经纬度（lat2/lon2 及 userinfo 中的 latitude/lontitude）。
 */
public class LocationApplication extends Application {
	public LocationClient mLocationClient;
	public static String lat2, lon2;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Converted to text by concatenation, so 39.9087 becomes "39.9087"; each new fix
				// overwrites the static fields.
				lat2 = location.getLatitude() + "";
				lon2 = location.getLongitude() + "";
				SharedPreferences.Editor editor = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
				editor.putString("latitude", lat2);
				editor.putString("lontitude", lon2);
				// commit writes synchronously, so a read made right after this callback sees the
				// new values.
				editor.commit();
			}
		});
	}
}
