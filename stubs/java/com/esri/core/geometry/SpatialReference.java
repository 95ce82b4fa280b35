/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.geometry), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.geometry;

/**
 * A coordinate system by well-known id: 4326 (WGS-84 degrees), Web Mercator (102100/3857) or
 * 4547 (CGCS2000 / 3-degree Gauss-Kruger, central meridian 114E, metres).
 */
public class SpatialReference {
	private final int wkid;

	private SpatialReference(int wkid) {
		this.wkid = wkid;
	}

	public static SpatialReference create(int wkid) {
		return new SpatialReference(wkid);
	}

	boolean isWebMercator() {
		return wkid == 102100 || wkid == 3857 || wkid == 102113 || wkid == 900913;
	}

	boolean isWGS84() {
		return wkid == 4326;
	}

	boolean isGaussKruger() {
		return wkid == 4547;
	}

	double centralMeridian() {
		return 114;
	}

	boolean isKnown() {
		return isWGS84() || isWebMercator() || isGaussKruger();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SpatialReference && ((SpatialReference) o).wkid == wkid;
	}

	@Override
	public int hashCode() {
		return wkid;
	}
}
