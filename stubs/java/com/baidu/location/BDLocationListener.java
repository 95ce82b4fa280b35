/*
 * Stand-in for the Baidu location SDK (com.baidu.location), written from the app's own calls; no
 * vendor source recalled or used. The client reports the position Android's LocationManager knows
 * for the GPS provider, converted to GCJ-02 (the "gcj02" coordinate type the app asks for).
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
