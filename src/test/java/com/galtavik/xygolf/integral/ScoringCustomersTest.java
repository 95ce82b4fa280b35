/*
 * Opens the personal achievement menu with two customers, checks the list's rows, swipes the
 * second row left to reveal its delete item, confirms the prompt and checks one row remains. It
 * then fills in the new card screen, delivers its result back to the main activity by hand and
 * checks the new customer heads the list. Finally it enters hole 1 on the new card through
 * ScorecardTest's helpers and waits for either the failure toast or the server to hold the score,
 * asserting it was not the failure.
 */
package com.galtavik.xygolf.integral;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galtavik.xygolf.AppConstant;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.integral.CreateIntegralActivity;
import com.galtavik.xygolf.ui.integral.UserIntegralFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.galtavik.xygolf.integral.ScorecardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The group's customers for scoring (menu 个人成绩): list, swipe to delete, a new card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoringCustomersTest {

	@Test
	public void theGroupsCustomersAreListedDeletedBySwipeAndANewCardIsAdded() throws Exception {
		Caddie pad = Caddie.login("8011;8012");
		pad.menu(AppConstant.MenuOperationCode.PERSONAL_ACHIEVEMENT);
		pad.run.until("the list", () -> pad.fragment(UserIntegralFragment.class) != null
				&& pad.fragment(UserIntegralFragment.class).getView() != null);
		View screen = pad.fragment(UserIntegralFragment.class).getView();
		assertEquals("个人成绩", text(screen, R.id.title_tv));
		ListView list = screen.findViewById(R.id.listview);
		pad.run.until("two rows", () -> list.getChildCount() == 2);
		assertEquals("001", text(list.getChildAt(0), R.id.integral_group_id));
		assertEquals("8011", text(list.getChildAt(0), R.id.integral_consumption_id));
		assertEquals("客户8012", text(list.getChildAt(1), R.id.integral_client_name));

		// Swipe the second row left, tap its delete item, confirm.
		View row = list.getChildAt(1);
		// The events go to the list, so y is the row's vertical centre in the list's coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		// Down near the right edge, two moves to the left and up at x 10 make a leftward drag
		// across the row.
		touch(list, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y);
		touch(list, MotionEvent.ACTION_MOVE, row.getWidth() / 2f, y);
		touch(list, MotionEvent.ACTION_MOVE, 10, y);
		touch(list, MotionEvent.ACTION_UP, 10, y);
		pad.run.until("the menu", () -> true);
		// The row's child 1 is the revealed menu, and its first item is delete.
		Caddie.tap(((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0));
		assertEquals("是否确定删除", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.prompt_content_tv));
		Caddie.tap(ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok_bt));
		pad.run.until("one row", () -> list.getChildCount() == 1);
		assertEquals("8011", text(list.getChildAt(0), R.id.integral_consumption_id));

		// 新建成绩: a new card comes back at the top of the list.
		Caddie.tap(screen.findViewById(R.id.integral_new_achievement));
		pad.run.until("the new card screen", pad.run.opened(CreateIntegralActivity.class));
		CreateIntegralActivity create = pad.run.last(CreateIntegralActivity.class);
		((EditText) create.findViewById(R.id.card_num_et)).setText("8020");
		((EditText) create.findViewById(R.id.name_et)).setText("王先生");
		Caddie.tap(create.findViewById(R.id.create_submit));
		// Submitting sets RESULT_OK on the create screen.
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		// Robolectric does not deliver the result by itself; receiveResult hands it to the main
		// activity, matched by the create screen's intent.
		shadowOf(pad.main).receiveResult(create.getIntent(), Activity.RESULT_OK, shadowOf(create).getResultIntent());
		pad.run.until("two rows again", () -> list.getChildCount() == 2);
		assertEquals("8020", text(list.getChildAt(0), R.id.integral_consumption_id));
		assertEquals("王先生", text(list.getChildAt(0), R.id.integral_client_name));
		com.galtavik.xygolf.AppRun.screenshot(pad.main, "L-scoring-customers");

		// The new card's hole 1 is kept by the server and comes back on the card.
		String cus = ((com.galtavik.xygolf.bean.Customer) ((ListView) list).getItemAtPosition(0)).getCuscod();
		// card, front and enter chain into entering 4 strokes and 1 putt on position 0, hole 1 of
		// the new card.
		ScorecardTest.enter(pad, ScorecardTest.front(pad, ScorecardTest.card(pad, list.getChildAt(0).findViewById(R.id.personal_achievenment_to_click))), 0);
		// Either outcome ends the wait, so a failure shows up as the assert below rather than a
		// timeout.
		pad.run.until("the server's answer", () -> "1号洞成绩保存失败".equals(Caddie.toast()) || ScorecardTest.kept(cus, "H01"));
		assertNotEquals("1号洞成绩保存失败", Caddie.toast());
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same, and the meta state is 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// The event is returned to the pool after dispatch.
		e.recycle();
	}
}
