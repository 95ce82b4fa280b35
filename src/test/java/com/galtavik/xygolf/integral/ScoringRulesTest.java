/*
 * Checks scoring rules without a logged-in pad: IntegralUtil's colour and ball type for strokes
 * against par, TotalCell summing and subtotal chaining, the counts Achievement.measure sets, and
 * RaceAchievementListViewActivity used as a comparator of RankingCells. Robolectric supplies only
 * the application context for resources.
 */
package com.galtavik.xygolf.integral;

import android.content.Context;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Cell;
import com.galtavik.xygolf.bean.RankingCell;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.bean.TotalCell;
import com.galtavik.xygolf.ui.integral.Achievement;
import com.galtavik.xygolf.ui.integral.RaceAchievementListViewActivity;
import com.galtavik.xygolf.util.IntegralUtil;
import com.galtavik.xygolf.util.IntegralUtil.BALL_TYPE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The scoring rules the score screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScoringRulesTest {

	@Test
	public void coloursAndBallTypesFollowStrokesAgainstPar() {
		Context c = RuntimeEnvironment.getApplication();
		// Each case is strokes, par, colour: 2 and 3 on a par 5 are both eagle_add, 3 on a par 4
		// birdie, and 6 on a par 3 and 9 on a par 4, three and five over, both triple_bogey_add.
		int[][] cases = {{2, 5, R.color.eagle_add}, {3, 5, R.color.eagle_add}, {3, 4, R.color.birdie}, {4, 4, R.color.par},
				{6, 5, R.color.bogey}, {5, 3, R.color.double_bogey}, {6, 3, R.color.triple_bogey_add}, {9, 4, R.color.triple_bogey_add}};
		// Ball types line up index by index with the cases above.
		BALL_TYPE[] types = {BALL_TYPE.BALL_EAGLE, BALL_TYPE.BALL_EAGLE, BALL_TYPE.BALL_BIRDIE, BALL_TYPE.BALL_PAR,
				BALL_TYPE.BALL_BOGEY, BALL_TYPE.BALL_DOUBLE_BOGEY, BALL_TYPE.BALL_TRIPLE_BOGEY, BALL_TYPE.BALL_TRIPLE_BOGEY};
		for (int i = 0; i < cases.length; i++) {
			assertEquals("case " + i, c.getResources().getColor(cases[i][2]), IntegralUtil.getColor(c, cases[i][0], cases[i][1]));
			assertEquals("case " + i, types[i], IntegralUtil.getBallType(cases[i][0], cases[i][1]));
		}
	}

	@Test
	public void totalCellsSumNumbersOnlyAndAddUpSubtotals() {
		// The empty, non-numeric and null cells add nothing: 4 + 5 = 9.
		TotalCell front = new TotalCell(new Cell[]{Cell.newInstanse("4"), Cell.newInstanse(""), Cell.newInstanse("x"), null, Cell.newInstanse("5")});
		assertEquals(9, front.total);
		assertEquals("9", front.text);
		TotalCell back = new TotalCell(new Cell[]{Cell.newInstanse("3")});
		// all starts from front's total and adds back: 9 + 3 = 12.
		TotalCell all = new TotalCell(front);
		all.AddCell(back);
		assertEquals("12", all.text);
		// A changed text changes no total until measureTotal runs; front is measured before all,
		// since all reads front's total: 4 + 6 + 5 = 15, plus 3 = 18.
		front.data[1].text = "6";
		front.measureTotal();
		all.measureTotal();
		assertEquals("18", all.text);
	}

	@Test
	public void anAchievementCountsStrokesUnderParAsBirdiesAndOverParAsBogeys() {
		Achievement a = new Achievement();
		// In order: bogey, birdie, eagle_add, par, triple_bogey_add, double_bogey; strokes 5 + 3 +
		// 2 + 3 + 8 + 6 = 27, putts 2 + 1 + 0 + 2 + 3 + 2 = 10.
		a.scorings = Arrays.asList(score(5, 4, 2), score(3, 4, 1), score(2, 4, 0), score(3, 3, 2), score(8, 5, 3), score(6, 4, 2));
		a.measure();
		assertEquals(1, a.bogey);
		assertEquals(1, a.birdie);
		assertEquals(1, a.eagle_add);
		assertEquals(1, a.par);
		assertEquals(1, a.double_bogey);
		assertEquals(1, a.triple_bogey_add);
		assertEquals(27, a.ganshu_count);
		assertEquals(10, a.tuigan_count);
		// Par counts sum strokes against par by hole type: the par 3 is level; the par 4s give +1
		// - 1 - 2 + 2 = 0; the par 5 gives 8 - 5 = 3.
		assertEquals(0, a.par3);
		assertEquals(0, a.par4);
		assertEquals(3, a.par5);
	}

	@Test
	public void theRankingPutsTheLowestTotalFirstAndTiesCompareEqual() {
		// The activity is constructed without launching it; only its compare method is used.
		RaceAchievementListViewActivity board = new RaceAchievementListViewActivity();
		List<RankingCell> cells = new ArrayList<>();
		// Every third cell totals 72, the others 80 - i % 5, between 76 and 80, so 72 is the
		// lowest and 80 the highest.
		for (int i = 0; i < 40; i++) cells.add(ranking(i % 3 == 0 ? 72 : 80 - i % 5));
		assertEquals(0, board.compare(ranking(72), ranking(72)));
		assertEquals(-1, Integer.signum(board.compare(ranking(70), ranking(72))));
		Collections.sort(cells, board);
		assertEquals(72, cells.get(0).totalCell.total);
		assertEquals(80, cells.get(39).totalCell.total);
	}

	static Scoring score(int strokes, int par, int putts) {
		Scoring s = new Scoring();
		s.reacue = strokes;
		s.holcue = par;
		s.puscue = putts;
		return s;
	}

	static RankingCell ranking(int total) {
		// The ranking holds a total built from one cell; its second argument is null.
		return new RankingCell(new TotalCell(Cell.newInstanse(String.valueOf(total))), null);
	}
}
