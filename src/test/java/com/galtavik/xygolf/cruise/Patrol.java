/*
 * Sets up the fixture the cruise tests share. Two caddie groups are created, departed and placed
 * by heartbeat through server requests. Then a patrol app for 301 starts with its GPS set, the
 * main screen open and the ping service running. The constructor's order matters: both groups
 * exist at the server before the patrol's first heartbeat fetches them. The static helpers pass
 * clicking, finding and field reading on to AppRun, and graphics reads the map fragment's layer.
 */
package com.galtavik.xygolf.cruise;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.map.Graphic;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.ping.PingService;
import com.galtavik.xygolf.ui.home.MainUi;


import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A patrol (301) on a course with two departed caddie groups: 001 on hole 1, 002 on hole 5. */
final class Patrol {
	/**
	 * Path prefix of the course requests, built from AppRun.COURSE.
	 */
	static final String C = "/" + AppRun.COURSE + "/";
	final AppRun run;
	final MainUi main;

	Patrol() throws Exception {
		group("padA", "8001", "101", "1", 113.9448124, 22.5512);
		group("padB", "8002", "102", "2", 113.9500, 22.5515);
		run = new AppRun().savedAccount("301");
		// The patrol's GPS is set next to 002's report, where the map test expects the patrol's
		// mark on hole 5.
		run.gps(113.9500, 22.5510);
		main = run.mainScreen();
		run.startService(PingService.class);
	}

	/** A caddie pad creates its group, the desk departs it, its heartbeat reports where it is. */
	static void group(String pad, String card, String cad, String car, double lon, double lat) throws IOException {
		AppRun.request(C + "createGroup.htm?mid=" + pad + "&cus=" + card + "&hole=18&cad=" + cad + "&car=" + car);
		// Departs with no grocod, unlike Pads.otherCaddieGroup.
		AppRun.request("/admin/depart");
		heartbeat(pad, lon, lat);
	}

	static void heartbeat(String pad, double lon, double lat) throws IOException {
		AppRun.request(C + "appheartbeat.htm?mid=" + pad + "&locx=" + lon + "&locy=" + lat);
	}

	/** The patrol's next heartbeat (every 30 s). */
	void nextPing() {
		// Idling the main looper for 31 s moves Robolectric's clock past one 30 s interval and
		// runs the work that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
	}

	void click(String text) {
		click(main.getWindow().getDecorView(), text);
	}

	void click(View root, String text) {
		click(run, root, text);
	}

	static void click(AppRun run, View root, String text) {
		run.click(root, text);
	}

	static View find(View v, String text) {
		return AppRun.find(v, text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	Fragment fragment(String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static Object field(Object o, String name) {
		return AppRun.field(o, name);
	}

	/** What the cruise map's graphics layer holds. */
	static List<Graphic> graphics(Fragment map) throws Exception {
		// Reads the fragment's graphicsLayer field by name. It is null before the map creates it,
		// which gives an empty list.
		GraphicsLayer layer = (GraphicsLayer) field(map, "graphicsLayer");
		List<Graphic> list = new ArrayList<>();
		// Graphic ids are probed from 1 to 1999, so a graphic with any other id is missed.
		for (int id = 1; layer != null && id < 2000; id++) if (layer.getGraphic(id) != null) list.add(layer.getGraphic(id));
		return list;
	}
}
