// Plain stand-in for the location SDK's position, written from this app's calls.
package com.baidu.location;

/**
 * 一次定位结果
 */
public class BDLocation {
	private double latitude;
	private double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
