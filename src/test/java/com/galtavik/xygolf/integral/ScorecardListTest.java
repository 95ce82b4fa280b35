/*
 * Opens the scorecard list screen for one customer, edits stroke and putt cells through the picker
 * dialog, and checks the subtotal column and the header counts after each change. A long press on
 * hole 2's strokes cell opens a delete prompt instead of the picker; confirming it empties the
 * cell, lowers the counts and removes the row from the local database. Saving toasts, finishes the
 * screen and leaves only hole 1 on the server. The helpers open, edit, longPress and cell drive
 * the list through its laid-out children and Robolectric's latest dialog.
 */
package com.galtavik.xygolf.integral;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.ui.integral.PersonalAchievementListViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.galtavik.xygolf.integral.ScorecardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The scorecard list screen with its "customer" extra: edit with the picker dialog, delete by a long press, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScorecardListTest {

	@Test
	public void cellsAreEditedWithThePickerDeletedByALongPressAndSaved() throws Exception {
		Caddie pad = Caddie.login("8021");
		Customer cus = AppApplication.context().getCustomers().get(0);
		PersonalAchievementListViewActivity card = open(pad, cus);
		ListView list = card.findViewById(R.id.listview);
		// Front nine: hole row, par row, margin, strokes (3), putts (4).
		assertEquals("4", cell(list, 1, 1));
		// Three steps leave 4 strokes and two steps leave 2 putts on hole 1, as the asserts below
		// read.
		edit(pad, list, 3, 1, 3);
		edit(pad, list, 4, 1, 2);
		assertEquals("4", cell(list, 3, 1));
		assertEquals("2", cell(list, 4, 1));
		// Column 10 is the front-nine subtotal: 4 strokes; 4 on a par 4 makes the par count 1, and
		// the course par is 72.
		assertEquals("4", cell(list, 3, 10));
		assertEquals("4", text(card.getWindow().getDecorView(), R.id.ganshu_count));
		assertEquals("1", text(card.getWindow().getDecorView(), R.id.Par_count));
		assertEquals("72", text(card.getWindow().getDecorView(), R.id.biaozhungan_count));
		AppRun.screenshot(card, "L-scorecard-list");
		// Hole 2 entered, then deleted by a long press.
		edit(pad, list, 3, 2, 4);
		edit(pad, list, 4, 2, 1);
		assertEquals("3", cell(list, 4, 10));
		assertEquals("9", text(card.getWindow().getDecorView(), R.id.ganshu_count));
		// Row 3 column 2 is hole 2's strokes cell; a long press there brings up the delete prompt,
		// which has no number picker.
		longPress(pad, ((ViewGroup) list.getChildAt(3).findViewById(R.id.layout)).getChildAt(2));
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.personal_achievenment_number));
		assertEquals("确定删除成绩？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.prompt_content_tv));
		Caddie.tap(ShadowDialog.getLatestDialog().findViewById(R.id.prompt_ok_bt));
		// After the delete the subtotals fall back to hole 1 alone: 4 strokes and 2 putts.
		pad.run.until("the list", () -> "".equals(cell(list, 3, 2)));
		assertEquals("4", text(card.getWindow().getDecorView(), R.id.ganshu_count));
		assertEquals("2", cell(list, 4, 10));
		assertNull(DBHelper.getInstance(card).getScoring(cus.getCuscod(), "H02"));

		Caddie.tap(card.findViewById(R.id.save_achievenment));
		pad.run.until("保存成功", () -> "保存成功".equals(Caddie.toast()));
		assertTrue(card.isFinishing());
		// [^}]* keeps each match within one JSON object, so the saved hole-1 values and the
		// missing H02 record are checked for this customer only.
		assertTrue(Caddie.state(), Caddie.state().matches("(?s).*\"cuscod\":\"" + cus.getCuscod() + "\"[^}]*\"holcod\":\"H01\"[^}]*\"reacue\":4,\"puscue\":2,.*"));
		assertFalse(Caddie.state().matches("(?s).*\"cuscod\":\"" + cus.getCuscod() + "\"[^}]*\"holcod\":\"H02\".*"));
	}

	/** A finger held on the view past the long-press time, then lifted. */
	static void longPress(Caddie pad, View v) {
		// The up event reuses the down time, so both belong to one gesture.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Advancing the main looper by a second runs the pending long-press callback, as the
		// platform's default long-press timeout is shorter.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		pad.run.until("the release", () -> true);
	}

	static PersonalAchievementListViewActivity open(Caddie pad, Customer cus) {
		Intent intent = new Intent(pad.main, PersonalAchievementListViewActivity.class);
		// The cast selects the Serializable overload of putExtra; it fails at run time unless
		// Customer implements Serializable.
		intent.putExtra("customer", (java.io.Serializable) cus);
		PersonalAchievementListViewActivity a = (PersonalAchievementListViewActivity) pad.run.start(intent);
		ListView list = a.findViewById(R.id.listview);
		// More than four children means the hole, par and margin rows plus score rows are laid
		// out.
		pad.run.until("the card's rows", () -> list.getChildCount() > 4);
		return a;
	}

	/** Taps the cell, steps the dialog's picker up, OK. */
	static void edit(Caddie pad, ListView list, int row, int col, int steps) {
		Caddie.tap(((ViewGroup) list.getChildAt(row).findViewById(R.id.layout)).getChildAt(col));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ViewGroup np = d.findViewById(R.id.personal_achievenment_number);
		// Child 2 of the picker steps its value up, once per tap.
		for (int i = 0; i < steps; i++) Caddie.tap(np.getChildAt(2));
		Caddie.tap(d.findViewById(R.id.prompt_ok_bt));
		// OK must dismiss the dialog; the wait after it lets the list show the new value.
		assertFalse(d.isShowing());
		pad.run.until("the list", () -> true);
	}

	static String cell(ListView list, int row, int col) {
		ViewGroup c = (ViewGroup) ((ViewGroup) list.getChildAt(row).findViewById(R.id.layout)).getChildAt(col);
		return ((TextView) c.getChildAt(0)).getText().toString();
	}
}
