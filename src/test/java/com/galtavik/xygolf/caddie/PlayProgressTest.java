/*
 * Walks the progress tab through a round using CaddieFlow and AppRun. The tab is opened offline,
 * the network is restored, and the pad's fix moves from hole to hole while the server's nowholnum
 * follows. The grid fills only on the title_right reload, but the header follows the heartbeat, so
 * each is polled with run.until. Hole actions go through the per-cell dialog from tapHole, and the
 * desk side is driven by plain requests to the server's admin paths. header and cell flatten views
 * into strings so that each check is a single assertEquals.
 */
package com.galtavik.xygolf.caddie;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.galtavik.xygolf.AppConstant;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 打球进度 — the current hole and the group's holes from getProgress.htm, the heartbeat, the hole actions and the desk's answers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h960dp")
public class PlayProgressTest {

	@Test
	public void progressFollowsThePlayAndTheHoleActions() throws Exception {
		CaddieFlow c = new CaddieFlow().start().mapReady();
		// opened offline: no progress; back online, the heartbeat brings hole 1's start to the tab without a grid yet
		ConnectivityManager cm = (ConnectivityManager) c.run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network info is kept so it can be put back after being set to null.
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		c.clickTagged(AppConstant.MenuOperationCode.PLAY_BALL_PROGRESS);
		GridView grid = c.main.findViewById(R.id.hole_gv);
		shadowOf(cm).setActiveNetworkInfo(net);
		c.fix(CaddieFlow.on(1, 150, 0)).serverShows("\"nowholnum\":\"1\"");
		c.run.until("the heartbeat's holes", () -> c.run.app.getGroupHoles().stream().anyMatch(h -> h.getHolcod().equals("H01") && h.getPintim() != null));
		// The heartbeat alone has brought hole 1 but has not filled the grid, so the adapter is
		// still null until the reload.
		assertNull(grid.getAdapter());
		c.main.findViewById(R.id.title_right).performClick();
		c.run.until("the progress", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 18);
		// The six header views are joined with single spaces: code, another name, group, area,
		// time and normal time.
		assertEquals("1 1号洞 前九洞 球道 00:00 00:15", header(c));
		// A cell reads "<number> <drawable id>". circle_green marks the current hole.
		assertEquals("1 " + R.drawable.circle_green, cell(c, grid, 0));

		// the next hole: the heartbeat brings the group, a reload the finished hole
		c.fix(CaddieFlow.on(2, 150, 0)).serverShows("\"nowholnum\":\"2\"");
		c.main.findViewById(R.id.title_right).performClick();
		// This is polled because the reload answers asynchronously. circle_a8a8a8 marks a finished
		// hole.
		c.run.until("hole 1 finished", () -> cell(c, grid, 0).equals("1 " + R.drawable.circle_a8a8a8));
		assertEquals("2 2号洞 前九洞 球道 00:00 00:15", header(c));
		c.fix(CaddieFlow.on(3, 100, 0));
		c.run.until("the heartbeat's hole 3", () -> header(c).startsWith("3 3号洞"));
		AppRun.screenshot(c.main, "progress");

		// hole 5: 完成球洞, then 设为未完成
		for (int state : new int[]{1, 0}) {
			// The same complete button toggles the hole. Pass one (state 1) expects grey and ghsta
			// 1 on the server, and pass two (state 0) expects green and ghsta 0.
			tapHole(c, grid, 4).findViewById(R.id.custom_dialog_complete).performClick();
			int color = state == 1 ? R.drawable.circle_a8a8a8 : R.drawable.circle_green;
			c.run.until("hole 5 changed", () -> cell(c, grid, 4).equals("5 " + color));
			assertEquals(state, CaddieFlow.groupHole("H05").get("ghsta").getAsInt());
		}
		// hole 5 skipped with the desk's consent: a heartbeat brings its new state
		AppRun.request("/" + AppRun.COURSE + "/skipHole.htm?grocod=" + c.run.app.getGroupCode() + "&aplcod=H05&reason=1;");
		AppRun.request("/admin/answer?agree=1&holnum=6");
		c.run.until("hole 5 skipped", () -> {
			// Each poll advances the main looper by three seconds so that the heartbeat's delayed
			// work runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			return "跳过".equals(((TextView) grid.getChildAt(4).findViewById(R.id.hint)).getText().toString());
		});
		// hole 10 becomes the start hole
		tapHole(c, grid, 9).findViewById(R.id.custom_dialog_start_hole).performClick();
		// This waits on the server's group record, not the screen, before reloading.
		c.run.until("the new start hole", () -> CaddieFlow.group().get("stahol").getAsString().equals("H10"));
		c.main.findViewById(R.id.title_right).performClick();
		// After the reload, the grid's first cell is hole 10, because the plan now starts there.
		c.run.until("the plan from hole 10", () -> cell(c, grid, 0).startsWith("10 "));
	}

	private static String header(CaddieFlow c) {
		StringBuilder b = new StringBuilder();
		// A space goes before every value except the first.
		for (int id : new int[]{R.id.play_ball_group_current_hole_code, R.id.play_ball_group_current_hole_another_name,
				R.id.play_ball_group_current_hole_group, R.id.play_ball_group_current_hole_area,
				R.id.play_ball_group_current_hole_time, R.id.play_ball_group_current_hole_normal_time})
			b.append(b.length() > 0 ? " " : "").append(((TextView) c.main.findViewById(id)).getText());
		return b.toString();
	}

	/** "<hole number> <circle drawable>" of the grid's cell. */
	private static String cell(CaddieFlow c, GridView grid, int position) {
		// Idling first runs pending main-thread work, so the grid's children reflect the latest
		// adapter data.
		shadowOf(Looper.getMainLooper()).idle();
		TextView hole = grid.getChildAt(position).findViewById(R.id.hole_num);
		// getCreatedFromResId gives the drawable resource the background was built from, so
		// colours are compared by resource id.
		return hole.getText() + " " + shadowOf(hole.getBackground()).getCreatedFromResId();
	}

	private static Dialog tapHole(CaddieFlow c, GridView grid, int position) {
		// Called for its idle, so the cell's view is current before it is clicked.
		cell(c, grid, position);
		grid.getChildAt(position).findViewById(R.id.hole_num).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The title must name the tapped hole, e.g. position 4 expects "5号洞".
		assertEquals((position + 1) + "号洞", ((TextView) dialog.findViewById(R.id.custom_dialog_title)).getText().toString());
		return dialog;
	}
}
