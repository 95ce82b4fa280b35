/*
 * Posts two scored holes for one customer to the server, opens the personal centre and the
 * customer's card through its detail link, and checks the front nine's hole views for par,
 * strokes, putts and colour, plus the card's totals and counts. It then enters hole 2 through the
 * popup, checks its colour and the new totals, and polls until the server holds it. Last, hole 4
 * is confirmed with strokes left on "-" and does not change the counts. The static helpers card,
 * front, enter, kept, text and color are also used by the race, scoring customer and table tests.
 */
package com.galtavik.xygolf.integral;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConstant;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.integral.PersonalAchievementFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer's scorecard from the personal centre list's 详情. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScorecardTest {

	@Test
	public void theCardShowsTheServersScoresColouredWithTotalsAndEditsAHole() throws Exception {
		Caddie pad = Caddie.login("8003");
		String cus = AppApplication.context().getCustomers().get(0).getCuscod();
		// Holes 1 (par 4) and 3 (par 3) scored earlier: a bogey and a birdie.
		String data = "[{\"hcode\":\"H01\",\"sindex\":\"1\",\"rcues\":5,\"pcues\":2},{\"hcode\":\"H03\",\"sindex\":\"3\",\"rcues\":2,\"pcues\":1}]";
		// Unlike the race test's posts, this request carries no mid parameter.
		AppRun.request("/" + AppRun.COURSE + "/scoring.htm?customercode=" + cus + "&data=" + URLEncoder.encode(data, "UTF-8"));

		pad.menu(AppConstant.MenuOperationCode.PERSONAL_CENTER);
		ListView list = pad.main.getSupportFragmentManager().findFragmentByTag("tab_5").getView().findViewById(R.id.personCenter_chengji);
		pad.run.until("the customer", () -> list.getChildCount() == 1);
		View card = card(pad, list.getChildAt(0).findViewById(R.id.scoring_detail));
		assertEquals("客户  8003", text(card, R.id.title_tv));
		// The card's time shows the group's start time.
		assertEquals(AppApplication.context().getGolfGroup().getStatim(), text(card, R.id.integral_time));

		RecyclerView front = front(pad, card);
		// Positions are zero-based: 0 is hole 1 and 2 is hole 3.
		View hole1 = front.getLayoutManager().findViewByPosition(0), hole3 = front.getLayoutManager().findViewByPosition(2);
		assertEquals("1", text(hole1, R.id.hole_num));
		assertEquals("4", text(hole1, R.id.standard_gan));
		assertEquals("5", text(hole1, R.id.gan));
		assertEquals("2", text(hole1, R.id.tui_gan));
		assertEquals(color(R.color.bogey), ((ColorDrawable) hole1.findViewById(R.id.gan).getBackground()).getColor());
		assertEquals(color(R.color.birdie), ((ColorDrawable) hole3.findViewById(R.id.gan).getBackground()).getColor());
		// Strokes 5 + 2 = 7 and putts 2 + 1 = 3.
		assertEquals("7", text(card, R.id.ganshu_count));
		assertEquals("3", text(card, R.id.tuigan_count));
		assertEquals("72", text(card, R.id.biaozhungan_count));
		// The par-type counts add strokes against par: hole 3 is par 3 with 2 strokes, so -1; hole
		// 1 is par 4 with 5 strokes, so 1.
		assertEquals("-1", text(card, R.id.par3_count));
		assertEquals("1", text(card, R.id.par4_count));
		assertEquals("1", text(card, R.id.birdie_count));
		assertEquals("1", text(card, R.id.Bogey_count));

		// Hole 2 (par 4) entered on the card: 4 strokes, 1 putt.
		assertEquals("2号洞", enter(pad, front, 1));
		pad.run.until("the new hole", () -> "4".equals(text(front.getLayoutManager().findViewByPosition(1), R.id.gan)));
		assertEquals(color(R.color.par), ((ColorDrawable) front.getLayoutManager().findViewByPosition(1).findViewById(R.id.gan).getBackground()).getColor());
		// 7 + 4 = 11 strokes, and 4 on a par 4 makes the par count 1.
		assertEquals("11", text(card, R.id.ganshu_count));
		assertEquals("1", text(card, R.id.Par_count));
		pad.run.until("hole 2 on the server", () -> kept(cus, "H02"));
		AppRun.screenshot(pad.main, "L-scorecard");
		// Hole 4 (par 5) confirmed with its strokes left on "-": not counted.
		front.scrollToPosition(3);
		pad.run.until("hole 4", () -> front.getLayoutManager().findViewByPosition(3) != null);
		Caddie.tap(front.getLayoutManager().findViewByPosition(3).findViewById(R.id.gan));
		// Confirming without touching the pickers leaves the strokes on "-".
		Caddie.tap(shadowOf(pad.run.app).getLatestPopupWindow().getContentView().findViewById(R.id.sure));
		// The total stays 11 and no par-5 or eagle count moves, so an unset stroke value is
		// skipped.
		assertEquals("11", text(card, R.id.ganshu_count));
		assertEquals("0", text(card, R.id.par5_count));
		assertEquals("0", text(card, R.id.Engle_add_count));
	}

	/** Taps the link that opens a customer's card; the card once both nines are there. */
	static View card(Caddie pad, View link) {
		// The wait ends only when the fragment's view holds two children in scoring_view, one per
		// nine.
		Caddie.tap(link);
		pad.run.until("the card", () -> pad.fragment(PersonalAchievementFragment.class) != null
				&& pad.fragment(PersonalAchievementFragment.class).getView() != null
				&& ((ViewGroup) pad.fragment(PersonalAchievementFragment.class).getView().findViewById(R.id.scoring_view)).getChildCount() == 2);
		return pad.fragment(PersonalAchievementFragment.class).getView();
	}

	static RecyclerView front(Caddie pad, View card) {
		// Child 0 of scoring_view is the front nine; waiting for position 2 ensures holes 1 to 3
		// are laid out, as the callers read them.
		RecyclerView front = ((ViewGroup) card.findViewById(R.id.scoring_view)).getChildAt(0).findViewById(R.id.recyclerview);
		pad.run.until("the front nine", () -> front.getLayoutManager().findViewByPosition(2) != null);
		return front;
	}

	/** Enters 4 strokes and 1 putt on the hole at this position through its popup; the popup's title. */
	static String enter(Caddie pad, RecyclerView nine, int position) {
		// Four taps on the strokes picker's step-up and two on the putts picker's give 4 strokes
		// and 1 putt; the title is read from the content view after confirming.
		Caddie.tap(nine.getLayoutManager().findViewByPosition(position).findViewById(R.id.gan));
		View v = shadowOf(pad.run.app).getLatestPopupWindow().getContentView();
		for (int i = 0; i < 4; i++) Caddie.tap(((ViewGroup) v.findViewById(R.id.gan_picker)).getChildAt(2));
		for (int i = 0; i < 2; i++) Caddie.tap(((ViewGroup) v.findViewById(R.id.tui_gan_picker)).getChildAt(2));
		Caddie.tap(v.findViewById(R.id.sure));
		return text(v, R.id.hole);
	}

	/** The server holds 4 strokes and 1 putt of this customer on this hole. */
	static boolean kept(String cus, String hole) {
		try {
			// The regex keeps within one JSON object through [^}]*; the exception from
			// Caddie.state is rethrown unchecked so this can serve as a wait condition.
			return Caddie.state().matches("(?s).*\"cuscod\":\"" + cus + "\"[^}]*\"holcod\":\"" + hole + "\"[^}]*\"reacue\":4,\"puscue\":1,.*");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int color(int id) {
		// Reads the resource colour from the application's resources, for comparison with
		// ColorDrawable.getColor.
		return AppApplication.context().getResources().getColor(id);
	}
}
