package com.galtavik.xygolf.chat;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.chat.OtherChatFragment;
import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.MsgObj;
import com.google.gson.JsonParser;


import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;


/** Test helpers of the chat tests: another pad through the stand-in's requests, and the screens' views. */
final class Pads {
	private Pads() {
	}

	/** Logs a caddie in on another pad, creates its group and departs it; returns the group code. */
	static String otherCaddieGroup(String mid, String login, String caddie) throws Exception {
		AppRun.request("/demo-course/empLoginApp.htm?mid=" + mid + "&username=" + login + "&pwd=000000");
		String r = AppRun.request("/demo-course/createGroup.htm?mid=" + mid + "&cus=8001&hole=18&cad=" + caddie + "&car=");
		String grocod = JsonParser.parseString(r).getAsJsonObject().getAsJsonObject("Msg").get("grocod").getAsString();
		AppRun.request("/admin/depart?grocod=" + grocod);
		return grocod;
	}

	/** A text sent from another pad. */
	static String send(String mid, String from, String to, String text) throws Exception {
		return AppRun.request("/demo-course/messageComm.htm?mid=" + mid + "&creat=" + from + "&endcod=" + to
				+ "&instyp=1&endtyp=2&insval=" + URLEncoder.encode(text, StandardCharsets.UTF_8));
	}

	/** A voice message uploaded from another pad, as SendMsgAsy posts it (multipart, file part "ins"). */
	static String postVoice(String mid, String from, String to, byte[] mp3) throws Exception {
		String b = "----chat", id = "V" + System.nanoTime();
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		String[][] fields = {{"mid", mid}, {"iid", id}, {"instyp", "2"}, {"creat", from}, {"endcod", to}, {"endtyp", "2"}, {"insdur", "2"}, {"insval", ""}};
		for (String[] f : fields)
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"ins\"; filename=\"" + id + ".mp3\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(mp3);
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppRun.server().url() + "/demo-course/messageComm.htm").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		c.getOutputStream().write(body.toByteArray());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Caddie 101's group departed, the patrol 301 logged in on padP; the caddie opens the chat with the patrol from 消息. */
	static MainUi caddieOpensPatrolChat(AppRun run) throws Exception {
		AppRun.request("/demo-course/empLoginApp.htm?mid=padP&username=301&pwd=000000");
		MainUi main = run.departedGroup("101").savedAccount("101").mainScreen();
		startServices(run);
		clickText(main, "消息");
		run.until("the tab", () -> main.getSupportFragmentManager().findFragmentByTag("IM") != null);
		Fragment im = main.getSupportFragmentManager().findFragmentByTag("IM");
		run.until("the patrol in the list", () -> row(im, "E301") >= 0);
		((ListView) im.getView().findViewById(R.id.im_listview)).performItemClick(null, row(im, "E301"), 0);
		run.until("the chat", () -> top(main) instanceof OtherChatFragment);
		return main;
	}

	/** Runs the services the app has started (the heartbeat among them), as Android would. */
	@SuppressWarnings("unchecked")
	static void startServices(AppRun run) throws Exception {
		// the heartbeat every 2 s, as the settings screen lets one set it
		com.galtavik.xygolf.AppConfig.setPingPongTime(run.app, 2);
		run.startService(com.galtavik.xygolf.ping.PingService.class);
	}

	static void clickText(Activity a, String text) {
		clickText(a.getWindow().getDecorView(), text);
	}

	static void clickText(View root, String text) {
		View v = find(root, text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/** The row of a conversation in a messages tab, -1 when absent. */
	static int row(Fragment im, String chatId) {
		ListView list = im.getView().findViewById(R.id.im_listview);
		for (int i = 0; i < list.getCount(); i++)
			if (((MsgObj) list.getItemAtPosition(i)).getChatId().equals(chatId)) return i;
		return -1;
	}

	/** The visible fragment on top of the main screen's content. */
	static Fragment top(FragmentActivity a) {
		Fragment top = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f.isAdded() && !f.isHidden() && f.getView() != null && f.getId() == R.id.main_content) top = f;
		return top;
	}

	/** the messages a chat's list shows (its pull header left out) */
	static int count(ListView rows) {
		return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/** The view of a chat's message at position, once the list's last layout has placed it. */
	static View rowView(AppRun run, ListView rows, int position) {
		int at = position + rows.getHeaderViewsCount();
		run.until("the view of row " + position, () -> !rows.isLayoutRequested() && rows.getChildAt(at - rows.getFirstVisiblePosition()) != null);
		return rows.getChildAt(at - rows.getFirstVisiblePosition());
	}

	static ChatMsg lastRow(Fragment chat) {
		ListView list = chat.getView().findViewById(R.id.msg_listView);
		return (ChatMsg) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
	}
}
