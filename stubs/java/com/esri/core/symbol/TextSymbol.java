/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.symbol), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.symbol;

/** Text of a size (pixels) and colour, centred on a point. */
public class TextSymbol implements Symbol {
	private final int size;
	private final String text;
	private final int color;

	public TextSymbol(int size, String text, int color) {
		this.size = size;
		this.text = text;
		this.color = color;
	}

	public int getSize() {
		return size;
	}

	public String getText() {
		return text;
	}

	public int getColor() {
		return color;
	}
}
