/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.map), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

/** A geometry with the symbol to draw it with. */
public class Graphic {
	private final Geometry geometry;
	private final Symbol symbol;

	public Graphic(Geometry geometry, Symbol symbol) {
		this.geometry = geometry;
		this.symbol = symbol;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public Symbol getSymbol() {
		return symbol;
	}
}
