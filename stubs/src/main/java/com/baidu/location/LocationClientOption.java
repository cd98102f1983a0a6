// Stand-in for the Baidu location SDK LocationClientOption: the settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Battery_Saving
	}

	int scanSpan;

	/** Mode, coordinate type and address are taken as given: fixes come from Android as they are. */
	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored here; Baidu's client returns fixes in this coordinate type.
	 */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}

	public void setIsNeedAddress(boolean need) {
	}
}
