package com.galtavik.xygolf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavik.xygolf.bean.AccountInfo;
import com.galtavik.xygolf.util.Machine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import courseserver.CourseServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: the backend stand-in on 127.0.0.1, the app's own settings pointed at
 * it, the activities the app starts launched as Android would, time moved on with the main looper,
 * and screenshots.
 */
public final class AppRun {
	public static final String COURSE = "demo-course";
	private static CourseServer server;
	public final List<Activity> activities = new ArrayList<>();
	public final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();

	public static CourseServer server() throws IOException {
		if (server == null) server = CourseServer.start(0);
		return server;
	}

	/** Settings as SettingActivity stores them, then read as the app reads them on start. */
	public AppRun() throws Exception {
		AppConfig.setAppParams(app, "Net_TYPE", server().url());
		AppConfig.setAppParams(app, "NET_PORT", COURSE);
		AppConfig.setAppParams(app, "map_path_url", server().mapPathUrl());
		Method init = AppApplication.class.getDeclaredMethod("initHttpUrl");
		init.setAccessible(true);
		init.invoke(app);
	}

	/** The pad's mobile data is on (its SIM's data, which ConnectivityManager.getMobileDataEnabled reads). */
	public AppRun mobileData() {
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDataEnabled(true);
		shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
		return this;
	}

	/** An account saved as a login saves it, for the auto-login on start. */
	public AppRun savedAccount(String account) {
		AccountInfo info = new AccountInfo();
		info.setAccount(account);
		AppConfig.saveAccount(app, info);
		return this;
	}

	/**
	 * A group for the caddie as this pad creates it (createGroup.htm, card 8001, cart 1, 18 holes),
	 * then departed by the control desk (/admin/depart).
	 */
	public AppRun departedGroup(String caddie) throws IOException {
		return departedGroup("8001", caddie, "1");
	}

	/** This pad's group (cards, caddies and carts by number, ";"-joined, 18 holes), departed by the desk. */
	public AppRun departedGroup(String cards, String caddies, String carts) throws IOException {
		request("/" + COURSE + "/createGroup.htm?mid=" + Machine.getUniqueId(app) + "&cus=" + cards + "&hole=18&cad=" + caddies + "&car=" + carts);
		request("/admin/depart");
		return this;
	}

	/** Starts the app and waits for its main screen. */
	public com.galtavik.xygolf.ui.home.MainUi mainScreen() {
		launch();
		until("the main screen", opened(com.galtavik.xygolf.ui.home.MainUi.class));
		return last(com.galtavik.xygolf.ui.home.MainUi.class);
	}

	/** Runs the service the app last asked Android to start (the device plays PingService's silent loop). */
	public <T extends Service> T startService(Class<T> cls) {
		return startService(app, cls);
	}

	public static <T extends Service> T startService(android.app.Application app, Class<T> cls) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent found = null, i;
		while ((i = shadowOf(app).getNextStartedService()) != null) if (i.getComponent().getClassName().equals(cls.getName())) found = i;
		if (found == null) throw new AssertionError(cls.getSimpleName() + " was not started");
		return Robolectric.buildService(cls, found).create().startCommand(0, 1).get();
	}

	/** The GPS provider reports this position (WGS-84). */
	public Location gps(double lon, double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
		return l;
	}

	/** The shown text view with this text under root, or null. */
	public static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/** A tap on the shown text (or the clickable view holding it). */
	public void click(View root, String text) {
		View v = find(root, text);
		if (v == null) throw new AssertionError("no view shows " + text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		until("the click", () -> true);
	}

	/** Taps MainUi's tab or menu entry with this AppConstant.MenuOperationCode. */
	public void menu(Activity main, int code) {
		for (int id : new int[]{R.id.main_tabs, R.id.layout_main_menu}) {
			ViewGroup g = main.findViewById(id);
			for (int i = 0; i < g.getChildCount(); i++)
				if (Integer.valueOf(code).equals(g.getChildAt(i).getTag())) g.getChildAt(i).performClick();
		}
		until("menu " + code, () -> true);
	}

	/** What the backend stand-in holds (/admin/state). */
	public static String state() throws IOException {
		return request("/admin/state");
	}

	/** A field of the app's object, as the screen holds it. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// the super class's
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** A request to the stand-in, as another pad or the control desk makes it. */
	public static String request(String path) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(server().url() + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Starts the launcher activity; the user grants the permissions it asks for. */
	public Activity launch() {
		Activity enter = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		String[] asked = shadowOf(enter).getLastRequestedPermission() == null ? null
				: shadowOf(enter).getLastRequestedPermission().requestedPermissions;
		if (asked != null) {
			shadowOf(app).grantPermissions(asked);
			int[] granted = new int[asked.length];
			enter.onRequestPermissionsResult(shadowOf(enter).getLastRequestedPermission().requestCode, asked, granted);
		}
		return enter;
	}

	public Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(cls, intent).setup().get();
			activities.add(a);
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Launches each activity the app has started since; intents for other apps are left. */
	public void follow() {
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) start(next);
		}
	}

	/** Moves time on and follows the app until the condition holds (background HTTP runs for real). */
	public void until(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			follow();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T last(Class<T> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) if (cls.isInstance(activities.get(i))) return (T) activities.get(i);
		return null;
	}

	public BooleanSupplier opened(Class<? extends Activity> cls) {
		return () -> last(cls) != null;
	}

	/** Draws the activity's window (native graphics mode) into target/screens/name.png. */
	public static File screenshot(Activity a, String name) throws IOException {
		View root = a.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
