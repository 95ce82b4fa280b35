/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.geometry), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.geometry;

/** Rings of vertices; a ring is closed implicitly (its last vertex need not repeat the first). */
public class Polygon extends MultiPath {

	public Polygon() {
	}

	@Override
	public Type getType() {
		return Type.POLYGON;
	}
}
