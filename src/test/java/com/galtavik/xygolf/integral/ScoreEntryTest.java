/*
 * Logs in two customers, opens the personal centre tab and enters the current hole's strokes and
 * putts through a row's popup. A tap before any hole is known only toasts; after a heartbeat at
 * hole 1 the popup names the customer and hole, confirming writes both values to the row,
 * reopening starts from the saved strokes, and cancelling keeps nothing. The test then polls the
 * server state until the first customer's hole-1 record shows 5 strokes, 2 putts and par 4, and
 * checks the second customer has no record.
 */
package com.galtavik.xygolf.integral;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConstant;
import com.galtavik.xygolf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The current hole's strokes and putts per customer, from the personal centre list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreEntryTest {

	@Test
	public void strokesAndPuttsOfTheCurrentHoleAreStoredAndPosted() throws Exception {
		Caddie pad = Caddie.login("8001;8002");
		pad.menu(AppConstant.MenuOperationCode.PERSONAL_CENTER);
		// The personal centre menu shows its fragment under the tag "tab_5".
		View centre = pad.main.getSupportFragmentManager().findFragmentByTag("tab_5").getView();
		ListView list = centre.findViewById(R.id.personCenter_chengji);
		// One row per logged-in customer.
		pad.run.until("the customers", () -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		assertEquals("8001", ((TextView) row.findViewById(R.id.cus_num)).getText().toString());

		// Not on a hole yet: the code's message, no popup.
		Caddie.tap(row.findViewById(R.id.gan_shu));
		assertEquals("当前位置属于非球洞区域，无法录入成绩", Caddie.toast());

		// The heartbeat from hole 1 brings the current hole to the list.
		pad.heartbeatAt(Caddie.HOLE1_LON, Caddie.HOLE1_LAT);
		// The hint naming hole 1 shows the heartbeat's position was matched to that hole.
		pad.run.until("hole 1", () -> ((TextView) centre.findViewById(R.id.cur_hole_hint)).getText().toString().contains("1号"));
		// The row is fetched again after the heartbeat, since the list may have rebuilt its
		// children.
		View row1 = list.getChildAt(0);
		Caddie.tap(row1.findViewById(R.id.gan_shu));
		PopupWindow popup = shadowOf(pad.run.app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View v = popup.getContentView();
		assertEquals("客户 8001  1号球洞", ((TextView) v.findViewById(R.id.hole)).getText().toString());
		ViewGroup strokes = v.findViewById(R.id.gan_picker), putts = v.findViewById(R.id.tui_gan_picker);
		// Child 1 of each picker shows its value and child 2 steps it up: five taps bring strokes
		// to 5, three bring putts to 2.
		for (int i = 0; i < 5; i++) Caddie.tap(strokes.getChildAt(2));
		for (int i = 0; i < 3; i++) Caddie.tap(putts.getChildAt(2));
		assertEquals("2", ((TextView) putts.getChildAt(1)).getText().toString());
		Caddie.tap(v.findViewById(R.id.sure));
		assertTrue(!popup.isShowing());
		assertEquals("5", ((TextView) row1.findViewById(R.id.gan_shu)).getText().toString());
		assertEquals("2", ((TextView) row1.findViewById(R.id.tui_gan)).getText().toString());
		// The same row again, not rebound: the popup starts on the saved score.
		Caddie.tap(row1.findViewById(R.id.gan_shu));
		View again = shadowOf(pad.run.app).getLatestPopupWindow().getContentView();
		assertEquals("5", ((TextView) ((ViewGroup) again.findViewById(R.id.gan_picker)).getChildAt(1)).getText().toString());
		Caddie.tap(again.findViewById(R.id.cacle));

		// 取消 keeps nothing.
		View row2 = list.getChildAt(1);
		// The putts cell opens the same popup as the strokes cell.
		Caddie.tap(row2.findViewById(R.id.tui_gan));
		View v2 = shadowOf(pad.run.app).getLatestPopupWindow().getContentView();
		Caddie.tap(((ViewGroup) v2.findViewById(R.id.gan_picker)).getChildAt(2));
		Caddie.tap(v2.findViewById(R.id.cacle));
		// A step taken before 取消 does not reach the row.
		assertEquals("", ((TextView) row2.findViewById(R.id.gan_shu)).getText().toString());

		String cuscod = AppApplication.context().getCustomers().get(0).getCuscod();
		// Caddie.state may throw a checked exception, so it is rethrown as an AssertionError
		// inside the condition; the wait retries until the record reaches the server.
		pad.run.until("the score on the server", () -> {
			try {
				return Caddie.state().contains("\"cuscod\":\"" + cuscod + "\",\"scoind\":\"1\",\"holcod\":\"H01\"");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		String state = Caddie.state();
		// The H01 record carries a foutim field straight after its hole code.
		assertTrue(state, state.contains("\"holcod\":\"H01\",\"foutim\""));
		// (?s) lets the dot cross newlines, and [^}]* keeps the match inside one JSON object, so 5
		// strokes, 2 putts and par 4 belong to this customer's record.
		assertTrue(state, state.matches("(?s).*\"cuscod\":\"" + cuscod + "\"[^}]*\"reacue\":5,\"puscue\":2,\"holcue\":4.*"));
		// The second customer's popup was cancelled, so no scoring record follows its code.
		assertTrue(state, !state.contains(AppApplication.context().getCustomers().get(1).getCuscod() + "\",\"scoind"));
		com.galtavik.xygolf.AppRun.screenshot(pad.main, "L-score-entry");
	}
}
