/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.symbol), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.symbol;

import android.graphics.Color;

/** A polygon fill of a colour (its alpha settable 0-255) with an optional outline. */
public class SimpleFillSymbol implements Symbol {
	private int color;
	private SimpleLineSymbol outline;

	public SimpleFillSymbol(int color) {
		this.color = color;
	}

	public void setAlpha(int alpha) {
		color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	public void setOutline(SimpleLineSymbol outline) {
		this.outline = outline;
	}

	public int getColor() {
		return color;
	}

	public SimpleLineSymbol getOutline() {
		return outline;
	}
}
