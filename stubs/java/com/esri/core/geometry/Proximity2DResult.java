/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.geometry), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.geometry;

/** Nearest point found on a geometry, its vertex/segment index and its planar distance. */
public class Proximity2DResult {
	private final Point coordinate;
	private final int vertexIndex;
	private final double distance;

	public Proximity2DResult(Point coordinate, int vertexIndex, double distance) {
		this.coordinate = coordinate;
		this.vertexIndex = vertexIndex;
		this.distance = distance;
	}

	public Point getCoordinate() {
		return coordinate;
	}

	public double getDistance() {
		return distance;
	}
}
