/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.symbol), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.symbol;

/** A symbol drawn at a point, with a size in pixels and a vertical offset (positive moves it up). */
public abstract class MarkerSymbol implements Symbol {
	float width;
	float height;
	private float offsetY;

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public float getOffsetY() {
		return offsetY;
	}
}
