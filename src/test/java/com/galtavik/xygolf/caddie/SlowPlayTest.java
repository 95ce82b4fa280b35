/*
 * Drives the desk's pace state for the group (grosta) through admin requests and follows the alert
 * dialogs and then the alert list. pace waits for a heartbeat to replace the app's GolfGroup
 * object, then returns whatever dialog was shown last. When no new alert comes, it therefore
 * returns the earlier dialog. The list is checked live while the fix moves to hole 2. A row is
 * then removed by a synthetic swipe and a confirm, and the stored count is read before and after a
 * relaunch.
 */
package com.galtavik.xygolf.caddie;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConstant;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.ui.caddie.SlowBallAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The desk's pace state reaches the pad: one alert per hole and state, kept (also over a restart) and listed in 慢球告警. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h960dp")
public class SlowPlayTest {

	@Test
	public void slowPlayAlertsOncePerHoleAndStateAndIsListed() throws Exception {
		CaddieFlow c = new CaddieFlow().start().mapReady();
		c.fix(CaddieFlow.on(1, 150, 0)).serverShows("\"nowholnum\":\"1\"");

		Dialog first = pace(c, 1);
		assertEquals("较慢球", ((TextView) first.findViewById(R.id.info)).getText().toString());
		first.findViewById(R.id.prompt_ok_bt).performClick();
		// The same state on the same hole again raises no new dialog, so the latest dialog is
		// still the first one, already dismissed.
		assertSame(first, pace(c, 1));
		assertFalse(first.isShowing());
		// A grosta of 2 gives "慢球", while the 1 above gave "较慢球".
		Dialog slow = pace(c, 2);
		assertEquals("慢球", ((TextView) slow.findViewById(R.id.info)).getText().toString());
		slow.findViewById(R.id.prompt_ok_bt).performClick();

		c.clickTagged(AppConstant.MenuOperationCode.SLOW_BALL_ALERT);
		c.run.follow();
		SlowBallAlertActivity list = c.run.last(SlowBallAlertActivity.class);
		ListView rows = list.findViewById(R.id.listview);
		assertEquals("1 慢球", row(c.run, rows, 0));
		// a new alert (hole 2, still slow) shows while the list is open
		c.fix(CaddieFlow.on(2, 150, 0));
		// Moving to hole 2 while the state is still 2 adds a second row to the open list.
		c.run.until("the hole 2 alert", () -> rows.getAdapter().getCount() == 2);
		assertEquals("2 慢球", row(c.run, rows, 1));
		AppRun.screenshot(list, "slow-balls");

		// swipe the first row away and confirm
		swipeLeft(rows.getChildAt(0));
		((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
		// The swiped row's second child group holds the revealed buttons, and its first child
		// leads to this confirm dialog, so the check depends on the row layout's child order.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("2 慢球", row(c.run, rows, 0));
		assertEquals(1, DBHelper.getInstance(list).getSlowBallReminds(AppApplication.context().getGroupCode()).size());
		// today's alerts outlast the app's next start
		c.run.launch();
		assertEquals(1, DBHelper.getInstance(list).getSlowBallReminds(AppApplication.context().getGroupCode()).size());
	}

	/** The desk sets the group's pace; the pad's next heartbeat brings the group; the alert dialog then. */
	private static Dialog pace(CaddieFlow c, int grosta) throws Exception {
		// Only the reference is kept: the wait compares object identity, not field values.
		GolfGroup before = AppApplication.context().getGolfGroup();
		AppRun.request("/admin/grosta?grosta=" + grosta);
		c.run.until("the group from the heartbeat", () -> {
			// Each poll moves the looper three seconds ahead so the heartbeat runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			return AppApplication.context().getGolfGroup() != before;
		});
		return ShadowDialog.getLatestDialog();
	}

	/** "<hole> <state>" of a row, its time " HH:mm". */
	private static String row(AppRun run, ListView rows, int position) {
		// The wait requires a settled layout and an existing child before reading a row.
		run.until("the view of row " + position, () -> !rows.isLayoutRequested() && rows.getChildAt(position) != null);
		android.view.View row = rows.getChildAt(position);
		String time = ((TextView) row.findViewById(R.id.slow_ball_alert_time)).getText().toString();
		// The time text starts with a space, and a failure message shows the actual text.
		assertEquals(time, true, time.matches(" \\d\\d:\\d\\d"));
		return ((TextView) row.findViewById(R.id.slow_ball_alert_content)).getText() + " "
				+ ((TextView) row.findViewById(R.id.slow_ball_alert_state)).getText();
	}

	private static void swipeLeft(android.view.View row) {
		ListView list = (ListView) row.getParent();
		// The swipe runs across the row's vertical middle, from 10 px inside the right edge to 10
		// px from the left.
		float y = row.getTop() + row.getHeight() / 2f, from = list.getWidth() - 10, to = 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		// There are five evenly spaced moves 20 ms apart. For example, with a 640 px list it goes
		// from 630 to 10 in steps of 124 px: 506, 382 and so on.
		for (int i = 1; i <= 5; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to, y, 0));
		// Half a second is left for the list to finish reacting to the swipe.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
