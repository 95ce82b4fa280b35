package com.galtavik.xygolf.caddie;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.esri.android.map.MapView;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.galtavik.xygolf.AppApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.caddie.HoleIntroductionFragment;
import com.galtavik.xygolf.ping.PingService;
import com.galtavik.xygolf.ui.home.MainUi;


import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A caddie's day on this pad: the group (caddie 101) departed by the desk, auto-login to MainUi,
 * the services the app starts, fixes from the GPS provider, taps on the map; positions on the
 * course from stubs/server/map/course.txt.
 */
final class CaddieFlow {
	static final double EARTH = 6378137.0, LAT0 = 22.55;
	final AppRun run;
	MainUi main;

	CaddieFlow() throws Exception {
		run = new AppRun();
	}

	CaddieFlow start() throws Exception {
		main = run.departedGroup("101").savedAccount("101").mainScreen();
		run.startService(PingService.class);
		return this;
	}

	HoleIntroductionFragment map() {
		return (HoleIntroductionFragment) main.getSupportFragmentManager().findFragmentByTag("tab_3");
	}

	MapView mapView() {
		return field(map(), "mapView");
	}

	CaddieFlow mapReady() {
		run.until("the map", () -> main.findViewById(R.id.layout_main_menu).getVisibility() == View.VISIBLE);
		return this;
	}

	/** {lon, lat} of hole n's tee centre moved along metres towards its green and east metres. */
	static double[] on(int hole, double along, double east) {
		try {
			for (String line : Files.readAllLines(new File("stubs/server/map/course.txt").toPath())) {
				String[] f = line.trim().split("\\s+");
				if (line.startsWith("#") || Integer.parseInt(f[0]) != hole) continue;
				double lon = Double.parseDouble(f[3]), lat = Double.parseDouble(f[4]);
				double north = Math.signum(Double.parseDouble(f[6]) - lat) * along;
				return new double[]{lon + Math.toDegrees(east / (EARTH * Math.cos(Math.toRadians(LAT0)))),
						lat + Math.toDegrees(north / EARTH)};
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalArgumentException("hole " + hole);
	}

	/** {lon, lat} of the point east and north metres from the course centre. */
	static double[] ground(double east, double north) {
		return new double[]{113.95 + Math.toDegrees(east / (EARTH * Math.cos(Math.toRadians(LAT0)))),
				LAT0 + Math.toDegrees(north / EARTH)};
	}

	/** The GPS provider reports the position; the app's location client picks it up at its next report. */
	CaddieFlow fix(double[] lonLat) {
		run.gps(lonLat[0], lonLat[1]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		run.until("the fix", () -> Math.abs(AppApplication.longitude - lonLat[0]) < 1e-6
				&& Math.abs(AppApplication.latitude - lonLat[1]) < 1e-6);
		return this;
	}

	/** Lets the heartbeat run (every 30 s of the pad's time) until the backend's state shows the text. */
	void serverShows(String text) {
		run.until("the backend to show " + text, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			try {
				return AppRun.request("/admin/state").contains(text);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The caddie's group as the backend holds it (/admin/state). */
	static JsonObject group() {
		try {
			return JsonParser.parseString(AppRun.request("/admin/state")).getAsJsonObject().getAsJsonObject("Msg")
					.getAsJsonArray("groups").get(0).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static JsonObject groupHole(String holcod) {
		for (JsonElement gh : group().getAsJsonArray("ghs"))
			if (gh.getAsJsonObject().get("holcod").getAsString().equals(holcod)) return gh.getAsJsonObject();
		throw new IllegalArgumentException(holcod);
	}

	/** The view with the tag the app gave it (MainUi's tabs and menu items carry their menu code). */
	void clickTagged(Object tag) {
		main.getWindow().getDecorView().findViewWithTag(tag).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The position in the map's coordinates. */
	Point mapPoint(double[] lonLat) {
		return (Point) GeometryEngine.project(new Point(lonLat[0], lonLat[1]), SpatialReference.create(4326),
				((com.esri.android.map.FeatureLayer) field(map(), "featureLayer")).getDefaultSpatialReference());
	}

	/** A finger's tap on the map at that map point. */
	void tap(Point p) {
		MapView mv = mapView();
		Point s = mv.toScreenPoint(p);
		long t = SystemClock.uptimeMillis();
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) s.getX(), (float) s.getY(), 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, (float) s.getX(), (float) s.getY(), 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	void click(int id) {
		map().getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static double distance(Point a, Point b) {
		return Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
	}

	static List<?> marks(Object hif) {
		return field(hif, "marks");
	}

	static <T> T field(Object o, String name) {
		return AppRun.field(o, name);
	}
}
