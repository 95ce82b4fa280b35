/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.android.map.event), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.android.map.event;

/** Told of a single tap on the map, in screen pixels. */
public interface OnSingleTapListener {
	void onSingleTap(float x, float y);
}
