package com.galtavik.xygolf.event;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ping.SendPingAsy;
import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.util.OnHandleObjListener;

import org.robolectric.shadows.ShadowToast;

/** A caddie's pad with a departed group, the desk's side of an event, and the screen's views. */
final class Desk {
	final AppRun run;
	MainUi main;

	/** The group created from this pad (caddies and carts by number, ";"-joined), departed by the desk, then the app started. */
	Desk(String cads, String cars) throws Exception {
		run = new AppRun().departedGroup("8001;8002", cads, cars).savedAccount(cads.split(";")[0]);
		main = run.mainScreen();
	}

	/** Taps the tab or menu item with this AppConstant.MenuOperationCode. */
	void tap(int code) {
		run.menu(main, code);
	}

	void idle() {
		run.until("the looper", () -> true);
	}

	<T extends Fragment> T shown(Class<T> cls) {
		return shown(cls, main.getSupportFragmentManager().getFragments());
	}

	/** Among these fragments and those they hold (an event chat holds its detail). */
	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T shown(Class<T> cls, java.util.List<Fragment> fragments) {
		for (Fragment f : fragments) {
			if (cls.isInstance(f) && f.isVisible()) return (T) f;
			T held = f.isAdded() ? shown(cls, f.getChildFragmentManager().getFragments()) : null;
			if (held != null) return held;
		}
		return null;
	}

	<T extends Fragment> T await(Class<T> cls) {
		run.until(cls.getSimpleName(), () -> shown(cls) != null);
		return shown(cls);
	}

	static View view(Fragment f, int id) {
		return f.getView().findViewById(id);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The prompt the app shows (last one open), or null. */
	static android.app.Dialog promptDialog() {
		java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.prompt_content_tv) != null) return shown.get(i);
		return null;
	}

	static String prompt() {
		android.app.Dialog dlg = promptDialog();
		return dlg == null ? null : ((android.widget.TextView) dlg.findViewById(R.id.prompt_content_tv)).getText().toString();
	}

	/** The button of the grid that shows this text. */
	static View cell(Fragment f, int grid, String text) {
		ViewGroup g = (ViewGroup) view(f, grid);
		for (int i = 0; i < g.getChildCount(); i++)
			if (((android.widget.TextView) g.getChildAt(i)).getText().toString().equals(text)) return g.getChildAt(i);
		return null;
	}

	/** Today at this time, as the server's time parameters take it. */
	static String today(String hm) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + "%20" + hm + ":00";
	}

	static String text(Fragment f, int id) {
		return ((android.widget.TextView) view(f, id)).getText().toString();
	}

	/** The desk's answer, as the control desk gives it. */
	static String answer(String query) throws Exception {
		return AppRun.request("/admin/answer?" + query);
	}

	/** One heartbeat as the ping service sends it, waited for until its reply is applied. */
	void ping() {
		boolean[] done = {false};
		OnHandleObjListener end = new OnHandleObjListener() {
			@Override
			public void onHandle(Object o) {
				done[0] = true;
			}
		};
		new SendPingAsy(main, end, end).executeAsy();
		run.until("the heartbeat", () -> done[0]);
	}

	static AppApplication app() {
		return AppApplication.context();
	}
}
