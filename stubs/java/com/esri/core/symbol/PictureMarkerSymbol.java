/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.symbol), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.symbol;

import android.graphics.drawable.Drawable;

/** A picture drawn at a point; its size is the drawable's own size in pixels. */
public class PictureMarkerSymbol extends MarkerSymbol {
	private static final int DEFAULT_SIZE = 20;
	private final Drawable drawable;

	public PictureMarkerSymbol(Drawable drawable) {
		this.drawable = drawable;
		int w = drawable == null ? -1 : drawable.getIntrinsicWidth();
		int h = drawable == null ? -1 : drawable.getIntrinsicHeight();
		width = w > 0 ? w : DEFAULT_SIZE;
		height = h > 0 ? h : DEFAULT_SIZE;
	}

	public Drawable getDrawable() {
		return drawable;
	}
}
