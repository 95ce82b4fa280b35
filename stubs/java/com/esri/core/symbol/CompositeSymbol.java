/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.symbol), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.symbol;

import java.util.ArrayList;
import java.util.List;

/** Several symbols drawn one over the other, in the order added. */
public class CompositeSymbol implements Symbol {
	private final List<Symbol> symbols = new ArrayList<Symbol>();

	public CompositeSymbol() {
	}

	public void add(Symbol symbol) {
		symbols.add(symbol);
	}

	public List<Symbol> getSymbols() {
		return symbols;
	}
}
