/*
 * Checks how PingService gets positions under each locate type and what it keeps of them. The ping
 * helper stores the type, records a start of PingService and creates it through ServiceRun;
 * positions go in as Android's last known GPS fix through dev.at and come out in AppApplication's
 * static longitude and latitude. The last test checks the coordinate conversion in AMapUtil on its
 * own.
 */
package com.galtavik.xygolf.ping;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.location.AMapUtil;
import com.galtavik.xygolf.location.LatLng;
import com.galtavik.xygolf.service.GpsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Position by each locate type (Settings' radios): 1 Android GPS, 2 the simulated route, 3 Baidu, 4 AMap. */
@RunWith(RobolectricTestRunner.class)
public class LocateTypeTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own ServiceRun.
	 */
	private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
	private final ServiceRun dev = new ServiceRun(app);

	/**
	 * The type is stored before the start, so it is in place when onStartCommand runs.
	 */
	private PingService ping(int type) {
		AppConfig.setLocateType(app, type);
		app.startService(new Intent(app, PingService.class));
		return dev.start(PingService.class);
	}

	@Test
	public void baiduAndAmapReportAndroidsPositionBackInWgs84() {
		dev.at(113.9512, 22.5487);
		PingService ping = ping(4);
		ServiceRun.idle(100);
		assertEquals(113.9512, AppApplication.longitude, 1e-7);
		assertEquals(22.5487, AppApplication.latitude, 1e-7);
		// The saved locationinfo is "latitude#longitude", the reverse of dev.at's (lon, lat)
		// order.
		String[] saved = AppConfig.getAppParamsStr(app, "locationinfo").split("#");
		assertEquals(22.5487, Double.parseDouble(saved[0]), 1e-7);
		assertEquals(113.9512, Double.parseDouble(saved[1]), 1e-7);

		// Settings switch to Baidu; the next start of the running service stops AMap and starts Baidu
		AppConfig.setLocateType(app, 3);
		// Calling onStartCommand again with startId 2 is what Android does when a running service
		// is started a second time.
		ping.onStartCommand(new Intent(app, PingService.class), 0, 2);
		dev.at(113.9449, 22.5521);
		// One interval gives the newly started provider time to report the moved position.
		ServiceRun.idle(PingService.INTERVAL_TIME);
		assertEquals(113.9449, AppApplication.longitude, 1e-7);
		assertEquals(22.5521, AppApplication.latitude, 1e-7);
		assertTrue(ping.isBaiduLocStarted());
	}

	@Test
	@Config(shadows = ServiceRun.GpsStatusForOldApps.class)
	public void gpsTypeTakesTheGpsProvidersFixes() {
		// Fine location permission lets GpsService register for fixes, which then pass through
		// unchanged, hence a delta of 0.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ping(1);
		dev.start(GpsService.class);
		dev.gps().simulateLocation(dev.at(113.9533, 22.5471));
		ServiceRun.idle(10);
		assertEquals(113.9533, AppApplication.longitude, 0);
		assertEquals(22.5471, AppApplication.latitude, 0);
	}

	@Test
	public void simulatedRouteWalksHoleOneFromTheTee() {
		// Type 2 ignores the device position and begins at the first point of its route.
		ping(2);
		dev.start(GpsService.class);
		ServiceRun.idle(10);
		assertEquals(113.9448124, AppApplication.longitude, 1e-9);
		assertEquals(22.5503593, AppApplication.latitude, 1e-9);
		ServiceRun.idle(2L * PingService.INTERVAL_TIME);
		// After two intervals the latitude has moved a quarter of the way: 22.5503593 + 0.0026501
		// / 4 = 22.5510218.
		assertEquals(22.5503593 + (22.5530094 - 22.5503593) / 4, AppApplication.latitude, 1e-9);
	}

	@Test
	public void gpsOffShowsThePromptThatOpensTheLocationSettings() {
		// GPS is off before the service starts, so the prompt is up once GpsService starts, and
		// its OK button opens the location source settings.
		dev.gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ping(1);
		dev.start(GpsService.class);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.open_gps_prompt), ((TextView) d.findViewById(R.id.prompt_content_tv)).getText().toString());
		d.findViewById(R.id.prompt_ok_bt).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void gcjConversionRoundTripsOnTheCourseAndLeavesPointsOutsideChina() {
		LatLng gcj = AMapUtil.transformFromWGSToGCJ(22.55, 113.95);
		// At 22.55, 113.95 the converted longitude moves by more than 0.003 degrees, and
		// converting back returns within 1e-8.
		assertTrue("offset of some hundred metres", Math.abs(gcj.getLongitude() - 113.95) > 0.003);
		LatLng back = AMapUtil.transformFromGCJToWGS(gcj.getLatitude(), gcj.getLongitude());
		assertEquals(22.55, back.getLatitude(), 1e-8);
		assertEquals(113.95, back.getLongitude(), 1e-8);
		// A point outside China comes back exactly as given, with a delta of 0.
		LatLng paris = AMapUtil.transformFromGCJToWGS(48.85, 2.35);
		assertEquals(48.85, paris.getLatitude(), 0);
		assertEquals(2.35, paris.getLongitude(), 0);
	}
}
