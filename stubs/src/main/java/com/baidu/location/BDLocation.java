// Stand-in for the Baidu location SDK BDLocation: one position fix.
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final int locType;

	public BDLocation(double latitude, double longitude, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 61: from GPS, 161: from the network. */
	public int getLocType() {
		return locType;
	}
}
