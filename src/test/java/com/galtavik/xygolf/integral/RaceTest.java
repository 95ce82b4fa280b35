/*
 * Logs in a pad with two customers, posts their scores as another pad would through the course's
 * scoring.htm path, opens the race results menu and follows the race row into the leaderboard. It
 * checks the hole, par and player rows, the bogey colour on a cell, and the rank column after a
 * second player's scores arrive through a heartbeat. Then it starts the board directly through
 * board with no player list, with a ten-hole course and with no holes, checking adapter counts,
 * the second page's cells and the closing toast. The cell helpers read a row's columns: 0 name, 1
 * to 9 holes, 10 subtotal, 11 total, 12 rank.
 */
package com.galtavik.xygolf.integral;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConstant;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.Race;
import com.galtavik.xygolf.ui.integral.RaceAchievementListFragment;
import com.galtavik.xygolf.ui.integral.RaceAchievementListViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static com.galtavik.xygolf.integral.ScorecardTest.text;
import static org.junit.Assert.assertEquals;

/** Races (menu 比赛成绩) and the leaderboard, with the server's scores and a live one; boards without players or with odd hole counts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaceTest {

	@Test
	public void theLeaderboardShowsTheServersScoresRanksAndALiveScore() throws Exception {
		Caddie pad = Caddie.login("8031;8032");
		String cus1 = AppApplication.context().getCustomers().get(0).getCuscod();
		String cus2 = AppApplication.context().getCustomers().get(1).getCuscod();
		// Posted before the menu opens so the first load already has them: 5 on H01 and 4 on H02
		// make the first player's total 9.
		otherPadScores(cus1, "H01", 5);
		otherPadScores(cus1, "H02", 4);

		pad.menu(AppConstant.MenuOperationCode.RACE_RESULTS);
		pad.run.until("the races", () -> pad.fragment(RaceAchievementListFragment.class) != null
				&& ((ListView) pad.fragment(RaceAchievementListFragment.class).getView().findViewById(R.id.listview)).getChildCount() == 1);
		View race = ((ListView) pad.fragment(RaceAchievementListFragment.class).getView().findViewById(R.id.listview)).getChildAt(0);
		assertEquals("球会月例赛", text(race, R.id.integral_race_name));
		assertEquals("2", text(race, R.id.integral_custom_count));
		Caddie.tap(race.findViewById(R.id.personal_achievenment_to_click));
		pad.run.until("the leaderboard", pad.run.opened(RaceAchievementListViewActivity.class));
		RaceAchievementListViewActivity board = pad.run.last(RaceAchievementListViewActivity.class);
		ListView list = board.findViewById(R.id.listview);
		// Page 1: holes, par, margin, one row per customer (name, 9 holes, 前9, 总计, 排名).
		pad.run.until("the players", () -> list.getChildCount() > 4 && "5".equals(cell(list, 3, 1)));
		assertEquals("1", cell(list, 0, 1));
		assertEquals("4", cell(list, 1, 1));
		// Column 11 of the par row carries the course total.
		assertEquals("72", cell(list, 1, 11));
		assertEquals("客户8031", cell(list, 3, 0));
		assertEquals("4", cell(list, 3, 2));
		assertEquals("9", cell(list, 3, 10));
		assertEquals("9", cell(list, 3, 11));
		// Column 1 of the row's layout is hole 1, and its first child carries the background; 5
		// strokes on a par 4 is one over, hence the bogey colour.
		View hole1 = ((ViewGroup) ((ViewGroup) list.getChildAt(3).findViewById(R.id.layout)).getChildAt(1)).getChildAt(0);
		assertEquals(ScorecardTest.color(R.color.bogey), ((android.graphics.drawable.ColorDrawable) hole1.getBackground()).getColor());

		// Live: the other pad scores the second player, the heartbeat brings it.
		otherPadScores(cus2, "H01", 3);
		otherPadScores(cus2, "H02", 3);
		pad.heartbeatAt(Caddie.HOLE1_LON, Caddie.HOLE1_LAT);
		// The second player's 3 + 3 = 6 beats 9, so the rank column reads 1 on row 4 and 2 on row
		// 3 while the rows themselves keep their order.
		pad.run.until("the live score", () -> "6".equals(cell(list, 4, 11)));
		assertEquals("3", cell(list, 4, 1));
		assertEquals("1", cell(list, 4, 12));
		assertEquals("2", cell(list, 3, 12));
		AppRun.screenshot(board, "L-race");

		// A race without a player list, a ten-hole course (its second page one hole wide), and no holes at all.
		AppApplication app = AppApplication.context();
		// With no players only the hole and par rows are built: 8 items over two pages; with two
		// players the count is 12, one more item per player per page.
		ListView empty = board(pad.run, null).findViewById(R.id.listview);
		pad.run.until("two pages of hole and par rows", () -> empty.getAdapter().getCount() == 8);

		// Keeping ten holes leaves one hole on the back nine, so the second page has hole 10 in
		// column 1, empty hole cells after it and 后9 as its subtotal label.
		app.setHoles(new ArrayList<>(app.getHoles().subList(0, 10)));
		ListView ten = board(pad.run, app.getCustomers()).findViewById(R.id.listview);
		pad.run.until("two pages with the players", () -> ten.getAdapter().getCount() == 12);
		// With 12 items over two pages, index 6 opens the second page; getView builds the row
		// directly, as it may not be among the list's laid-out children.
		View page2 = ten.getAdapter().getView(6, null, ten);
		assertEquals("10", cell(page2, 1));
		assertEquals("", cell(page2, 2));
		assertEquals("后9", cell(page2, 10));

		// With no holes at all the board finishes itself with a toast instead of showing rows.
		app.setHoles(null);
		RaceAchievementListViewActivity none = board(pad.run, app.getCustomers());
		pad.run.until("the board closed", none::isFinishing);
		assertEquals("球洞未获取", Caddie.toast());
	}

	/**
	 * Starts the leaderboard with a Race as its "race" extra, named and carrying the given player
	 * list, which may be null.
	 */
	static RaceAchievementListViewActivity board(AppRun run, List<Customer> players) {
		Race race = new Race();
		race.comnam = "球会月例赛";
		race.cuslist = players;
		return (RaceAchievementListViewActivity) run.start(new Intent(run.app, RaceAchievementListViewActivity.class).putExtra("race", race));
	}

	/**
	 * Builds a one-element array of hole code, strokes and one putt, and sends it URL-encoded with
	 * mid=desk, the way another device posts a score; the encoding call's checked exception is why
	 * this throws.
	 */
	static void otherPadScores(String cus, String hole, int strokes) throws Exception {
		String data = "[{\"hcode\":\"" + hole + "\",\"rcues\":" + strokes + ",\"pcues\":1}]";
		AppRun.request("/" + AppRun.COURSE + "/scoring.htm?mid=desk&customercode=" + cus + "&data=" + URLEncoder.encode(data, "UTF-8"));
	}

	/**
	 * getChildAt counts only laid-out children, so row must be on screen.
	 */
	static String cell(ListView list, int row, int col) {
		return cell(list.getChildAt(row), col);
	}

	/**
	 * Each column of the row's layout is a group whose first child is the text.
	 */
	static String cell(View row, int col) {
		ViewGroup c = (ViewGroup) ((ViewGroup) row.findViewById(R.id.layout)).getChildAt(col);
		return ((TextView) c.getChildAt(0)).getText().toString();
	}
}
