/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.map), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.map;

/** Receives the result of an operation, or the error that stopped it. */
public interface CallbackListener<T> {
	void onCallback(T result);

	void onError(Throwable e);
}
