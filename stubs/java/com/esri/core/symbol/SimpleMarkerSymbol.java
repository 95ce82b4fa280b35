/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.symbol), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.symbol;

/** A plain circle or square of a colour and size (pixels) drawn at a point. */
public class SimpleMarkerSymbol extends MarkerSymbol {

	public enum STYLE {
		CIRCLE, SQUARE
	}

	private final int color;
	private final STYLE style;

	public SimpleMarkerSymbol(int color, int size, STYLE style) {
		this.color = color;
		this.style = style;
		width = height = size;
	}

	public int getColor() {
		return color;
	}

	public STYLE getStyle() {
		return style;
	}
}
