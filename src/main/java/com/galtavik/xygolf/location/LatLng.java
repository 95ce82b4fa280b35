/*
 * An immutable latitude/longitude pair in degrees, used for the results of AMapUtil's conversions.
 */
package com.galtavik.xygolf.location;

/**
 * 经纬度 (度)
 */
public class LatLng {
	private final double latitude;
	private final double longitude;

	public LatLng(double latitude, double longitude) {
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
