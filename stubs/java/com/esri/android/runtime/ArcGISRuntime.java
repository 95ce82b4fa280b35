/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.android.runtime), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.android.runtime;

/** Runtime licensing: the stand-in needs no licence, it only keeps the client id. */
public class ArcGISRuntime {
	private static String clientId;

	private ArcGISRuntime() {
	}

	public static void setClientId(String id) {
		clientId = id;
	}
}
