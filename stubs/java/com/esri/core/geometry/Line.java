/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.geometry), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.geometry;

public class Line extends Segment {

	public Line() {
	}

	@Override
	public Type getType() {
		return Type.LINE;
	}
}
