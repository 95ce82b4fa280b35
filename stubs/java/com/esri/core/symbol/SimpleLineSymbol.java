/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.symbol), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.symbol;

/** A solid line of a colour and width (pixels). */
public class SimpleLineSymbol implements Symbol {

	public enum STYLE {
		SOLID
	}

	private final int color;
	private final float width;

	public SimpleLineSymbol(int color, float width, STYLE style) {
		this.color = color;
		this.width = width;
	}

	public SimpleLineSymbol(int color, float width) {
		this(color, width, STYLE.SOLID);
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}
}
