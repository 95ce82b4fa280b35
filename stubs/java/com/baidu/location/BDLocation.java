/*
 * Stand-in for the Baidu location SDK (com.baidu.location), written from the app's own calls; no
 * vendor source recalled or used. The client reports the position Android's LocationManager knows
 * for the GPS provider, converted to GCJ-02 (the "gcj02" coordinate type the app asks for).
 */
package com.baidu.location;

/** One location result: its type (a fix type, or an error type when there is no position) and GCJ-02 coordinates. */
public class BDLocation {
	/** Fix from GPS. */
	public static final int TypeGpsLocation = 61;
	/** Fix from the offline cache. */
	public static final int TypeOffLineLocation = 66;
	/** Fix from the network. */
	public static final int TypeNetWorkLocation = 161;
	/** No position could be found. */
	static final int TYPE_NO_POSITION = 62;

	private final int locType;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
