/*
 * Starts three table screens directly and checks their contents. The card screen lists the group's
 * customers and swaps in the customer's scorecard fragment, then returns to the list; the personal
 * screen shows label and total TableViews; the race screen shows a 12-row table. Cell texts are
 * read through getCells, and a tap on a cell is shown to open no dialog by comparing Robolectric's
 * latest dialog before and after.
 */
package com.galtavik.xygolf.integral;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Cell;
import com.galtavik.xygolf.ui.integral.IntegralCardActivity;
import com.galtavik.xygolf.ui.integral.PersonalAchievementActivity;
import com.galtavik.xygolf.ui.integral.PersonalAchievementFragment;
import com.galtavik.xygolf.ui.integral.RaceAchievementActivity;
import com.galtavik.xygolf.view.TableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.galtavik.xygolf.integral.ScorecardTest.text;
import static com.galtavik.xygolf.integral.ScoringCustomersTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The table screens open, show their tables and treat a tap on a cell as their code does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableScreensTest {

	@Test
	public void theTableScreensShowTheirTablesAndAnswerTaps() throws Exception {
		Caddie pad = Caddie.login("8051");

		// 记分卡: the group's customers; 成绩 opens the customer's scorecard in its place.
		IntegralCardActivity card = (IntegralCardActivity) pad.run.start(new Intent(pad.main, IntegralCardActivity.class));
		ListView list = card.findViewById(R.id.listview);
		pad.run.until("the customer", () -> list.getChildCount() == 1);
		Caddie.tap(list.getChildAt(0).findViewById(R.id.personal_achievenment_to_click));
		// The scorecard fragment is found by its class name as the tag, and the title switches to
		// the customer.
		pad.run.until("the scorecard", () -> card.getSupportFragmentManager().findFragmentByTag(PersonalAchievementFragment.class.getName()) != null
				&& "客户  8051".equals(text(card.getWindow().getDecorView(), R.id.title_tv)));
		// title_left returns to the list; the wait ends once the list view can be found again.
		Caddie.tap(card.findViewById(R.id.title_left));
		pad.run.until("the list again", () -> card.findViewById(R.id.listview) != null);

		// The personal table: labels and subtotal columns, no editable cell, so a tap opens nothing.
		PersonalAchievementActivity personal = (PersonalAchievementActivity) pad.run.start(new Intent(pad.main, PersonalAchievementActivity.class));
		TableView values = personal.findViewById(R.id.personal_achievenment_value), totals = personal.findViewById(R.id.personal_achievenment_total);
		// Waits until the totals table reports both cells and row heights.
		pad.run.until("the tables", () -> totals.getCells() != null && totals.getHeights() != null);
		assertEquals("[洞, 总]", texts(values.getCells().get(0)));
		assertEquals("[杆数, ]", texts(values.getCells().get(2)));
		assertEquals("[Par3, Par4, Par5, Double Eagle, Eagle, Birdie, Par, Bogey, Double Bogey, Triple Bogey+]", texts(totals.getCells().get(0)));
		// The Double Eagle total is an empty text while every other column shows 0.
		assertEquals("[0, 0, 0, , 0, 0, 0, 0, 0, 0]", texts(totals.getCells().get(1)));
		AppRun.screenshot(personal, "L-personal-table");
		// The latest dialog is kept so that assertSame after a tap proves no new dialog appeared.
		Dialog before = ShadowDialog.getLatestDialog();
		tapCell(values, 2, 0);
		assertSame(before, ShadowDialog.getLatestDialog());

		// The race table: 12 x 12 cells in the scrolling layout; it has no tap listener.
		RaceAchievementActivity race = (RaceAchievementActivity) pad.run.start(new Intent(pad.main, RaceAchievementActivity.class));
		// The race table is the first child of the screen's layout.
		TableView table = (TableView) ((ViewGroup) race.findViewById(R.id.layout)).getChildAt(0);
		pad.run.until("the race table", () -> table.getHeights() != null);
		assertEquals(12, table.getCells().size());
		assertEquals("[王先生, 1, 你好ｙ, 满分, 5, 满分, 满分, 满分, 满分, 满分, 满分, 满分]", texts(table.getCells().get(5)));
		AppRun.screenshot(race, "L-race-table");
		tapCell(table, 5, 1);
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	/**
	 * List.toString joins with ", " inside brackets, so an empty cell text shows as nothing
	 * between two commas.
	 */
	static String texts(List<Cell> row) {
		List<String> t = new ArrayList<>();
		for (Cell c : row) t.add(c.text);
		return t.toString();
	}

	static void tapCell(View table, int row, int col) {
		Cell c = ((TableView) table).getCells().get(row).get(col);
		// The touch lands on the centre of the cell's bounds, in the table's own coordinates.
		touch(table, MotionEvent.ACTION_DOWN, (c.left + c.right) / 2f, (c.top + c.bottom) / 2f);
		touch(table, MotionEvent.ACTION_UP, (c.left + c.right) / 2f, (c.top + c.bottom) / 2f);
	}
}
