package com.galtavik.xygolf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galtavik.xygolf.bean.AccountInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

	/** An account saved as a login saves it, for the auto-login on start. */
	public AppRun savedAccount(String account) {
		AccountInfo info = new AccountInfo();
		info.setAccount(account);
		AppConfig.saveAccount(app, info);
		return this;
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
		long end = System.currentTimeMillis() + 20000;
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
