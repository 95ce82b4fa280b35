package com.galtavik.xygolf.integral;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.ping.SendPingAsy;
import com.galtavik.xygolf.ui.home.MainUi;

import org.robolectric.shadows.ShadowToast;

/** A caddie's pad on the course: its group created and departed, auto-login to MainUi. */
final class Caddie {
	/** A point on hole 1's tee-to-green line (stubs/server/seed.json). */
	static final double HOLE1_LON = 113.9448124, HOLE1_LAT = 22.5512;
	final AppRun run;
	final MainUi main;

	private Caddie(AppRun run) {
		this.run = run;
		main = run.mainScreen();
	}

	/** The pad's group (caddie 101, the given cards, 18 holes) departed by the desk, then the app starts. */
	static Caddie login(String cards) throws Exception {
		return new Caddie(new AppRun().departedGroup(cards, "101", "1").savedAccount("101"));
	}

	/** Taps the tab or menu entry of MainUi with that menu code. */
	void menu(int code) {
		run.menu(main, code);
	}

	/** The device's position as its location client stores it, sent with the heartbeat as PingService sends it. */
	void heartbeatAt(double lon, double lat) {
		AppApplication.longitude = lon;
		AppApplication.latitude = lat;
		AppApplication.lastLocTime = System.currentTimeMillis();
		new SendPingAsy(main, null, null).executeAsy();
	}

	@SuppressWarnings("unchecked")
	<T extends Fragment> T fragment(Class<T> cls) {
		return (T) main.getSupportFragmentManager().findFragmentByTag(cls.getName());
	}

	static String state() throws Exception {
		return AppRun.state();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void tap(View v) {
		v.performClick();
	}
}
