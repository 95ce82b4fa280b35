/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.geometry), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.geometry;

public class Point extends Geometry {
	private final double x;
	private final double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public Type getType() {
		return Type.POINT;
	}

	@Override
	public void queryEnvelope(Envelope env) {
		env.setCoords(x, y, x, y);
	}
}
