/*
 * Stand-in for the AMap location SDK (com.amap.api.location), written from the app's own calls; no
 * vendor source recalled or used. The client reports the position Android's LocationManager knows
 * for the GPS provider, converted to GCJ-02 as AMap reports positions in China.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.galtavik.xygolf.location.AMapUtil;
import com.galtavik.xygolf.location.LatLng;

/**
 * Once started, reports to its listener on the main looper: at once, then every interval ms (a
 * single result with once-location, or once-location-latest), until stopped.
 */
public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private boolean started;

	private final Runnable reportTask = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onLocationChanged(currentLocation());
			}
			if (started && !option.onceLocation && !option.onceLocationLatest) {
				handler.postDelayed(this, option.interval);
			} else {
				started = false;
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public boolean isStarted() {
		return started;
	}

	public void startLocation() {
		if (started) {
			return;
		}
		started = true;
		handler.post(reportTask);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(reportTask);
	}

	/** The GPS provider's last known position in GCJ-02, or an error result. */
	private AMapLocation currentLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location gps = null;
		try {
			gps = manager == null ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			// no location permission: no position
		}
		if (gps == null) {
			return new AMapLocation(AMapLocation.ERROR_NO_POSITION, 0, 0, 0);
		}
		LatLng gcj = AMapUtil.transformFromWGSToGCJ(gps.getLatitude(), gps.getLongitude());
		return new AMapLocation(AMapLocation.LOCATION_SUCCESS, AMapLocation.LOCATION_TYPE_GPS,
				gcj.getLatitude(), gcj.getLongitude());
	}
}
