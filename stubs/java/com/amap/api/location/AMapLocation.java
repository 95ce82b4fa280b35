/*
 * Stand-in for the AMap location SDK (com.amap.api.location), written from the app's own calls; no
 * vendor source recalled or used. The client reports the position Android's LocationManager knows
 * for the GPS provider, converted to GCJ-02 as AMap reports positions in China.
 */
package com.amap.api.location;

/** One location result: an error code (LOCATION_SUCCESS or a failure), its source type and GCJ-02 coordinates. */
public class AMapLocation {
	public static final int LOCATION_SUCCESS = 0;
	/** Error code when no position is known. */
	static final int ERROR_NO_POSITION = 12;
	/** Source type of a GPS fix. */
	static final int LOCATION_TYPE_GPS = 1;

	private final int errorCode;
	private final int locationType;
	private final double latitude;
	private final double longitude;

	AMapLocation(int errorCode, int locationType, double latitude, double longitude) {
		this.errorCode = errorCode;
		this.locationType = locationType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getLocationType() {
		return locationType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
