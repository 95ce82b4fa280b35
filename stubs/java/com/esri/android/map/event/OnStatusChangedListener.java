/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.android.map.event), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.android.map.event;

/** Told when the map initialises or a layer loads or fails; source is the map or the layer. */
public interface OnStatusChangedListener {

	enum STATUS {
		INITIALIZED, INITIALIZATION_FAILED, LAYER_LOADED, LAYER_LOADING_FAILED
	}

	void onStatusChanged(Object source, STATUS status);
}
