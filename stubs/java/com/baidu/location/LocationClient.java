/*
 * Stand-in for the Baidu location SDK (com.baidu.location), written from the app's own calls; no
 * vendor source recalled or used. The client reports the position Android's LocationManager knows
 * for the GPS provider, converted to GCJ-02 (the "gcj02" coordinate type the app asks for).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.galtavik.xygolf.location.AMapUtil;
import com.galtavik.xygolf.location.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Once started, reports to its listeners on the main looper: at once, then every scan span ms
 * (a single result when the span is below 1000 ms), until stopped.
 */
public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable reportTask = new Runnable() {
		@Override
		public void run() {
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(reportTask);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(reportTask);
	}

	/** The GPS provider's last known position in GCJ-02, or a no-position result. */
	private BDLocation currentLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location gps = null;
		try {
			gps = manager == null ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			// no location permission: no position
		}
		if (gps == null) {
			return new BDLocation(BDLocation.TYPE_NO_POSITION, 0, 0);
		}
		LatLng gcj = AMapUtil.transformFromWGSToGCJ(gps.getLatitude(), gps.getLongitude());
		return new BDLocation(BDLocation.TypeGpsLocation, gcj.getLatitude(), gcj.getLongitude());
	}
}
