/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.android.map), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.android.map;

import android.graphics.Canvas;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

/** A layer of a {@link MapView}, drawn in the order layers were added. */
public abstract class Layer {
	/** The map the layer was added to, or null. */
	MapView mapView;

	/** Reads the layer's data when it is added to a map; false when that fails. */
	protected abstract boolean load();

	/** The coordinate system of the layer's data, or null when it takes the map's. */
	public abstract SpatialReference getSpatialReference();

	/** The extent of the layer's data (empty when it has none). */
	public abstract Envelope getFullExtent();

	protected abstract void draw(Canvas canvas, MapView map);
}
