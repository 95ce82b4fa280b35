/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.geometry), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.geometry;

/** A straight piece between a start and an end point. */
public abstract class Segment extends Geometry {
	Point start;
	Point end;

	public void setStart(Point point) {
		start = point;
	}

	public void setEnd(Point point) {
		end = point;
	}

	@Override
	public void queryEnvelope(Envelope env) {
		if (start == null || end == null) {
			env.setEmpty();
			return;
		}
		env.setCoords(Math.min(start.getX(), end.getX()), Math.min(start.getY(), end.getY()),
				Math.max(start.getX(), end.getX()), Math.max(start.getY(), end.getY()));
	}
}
