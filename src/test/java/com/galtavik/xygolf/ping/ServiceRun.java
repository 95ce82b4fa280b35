package com.galtavik.xygolf.ping;

import android.app.Application;
import android.app.Service;
import com.galtavik.xygolf.AppRun;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The device's side of the heartbeat tests: services started as Android would, its position, its clock. */
final class ServiceRun {
	private final Application app;
	private final List<Intent> started = new ArrayList<>();

	ServiceRun(Application app) {
		this.app = app;
		// the silent track PingService loops (no media data under Robolectric)
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** The last intent the app started the service with, or null. */
	Intent started(Class<?> cls) {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) started.add(i);
		Intent found = null;
		for (Intent s : started) if (s.getComponent().getClassName().equals(cls.getName())) found = s;
		started.clear();
		return found;
	}

	/** Creates and starts the service the app asked Android to start. */
	<T extends Service> T start(Class<T> cls) {
		return AppRun.startService(app, cls);
	}

	ShadowLocationManager gps() {
		return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	/** Android's GPS position (WGS-84). */
	Location at(double lon, double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		l.setTime(System.currentTimeMillis());
		gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		return l;
	}

	/**
	 * Android refuses the GpsStatus API only to apps that target S or later (this one targets 25);
	 * Robolectric refuses it on every app from S on. Use with @Config(shadows = ...).
	 */
	@Implements(LocationManager.class)
	public static class GpsStatusForOldApps extends ShadowLocationManager {
		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return true;
		}

		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		}
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
