/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.geometry), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.geometry;

/** Base of all geometries; planar coordinates in the units of their spatial reference. */
public abstract class Geometry {

	/** Geometry kinds, named as the app switches on them. */
	public enum Type {
		POINT, LINE, ENVELOPE, POLYLINE, POLYGON
	}

	public abstract Type getType();

	/** Writes the bounding box into env (an empty box for an empty geometry). */
	public abstract void queryEnvelope(Envelope env);
}
