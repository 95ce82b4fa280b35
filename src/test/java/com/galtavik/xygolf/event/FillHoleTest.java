package com.galtavik.xygolf.event;

import com.galtavik.xygolf.AppConstant.MenuOperationCode;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.event.ApplyFillHoleFragment;
import com.galtavik.xygolf.ui.event.FillHoleInfoFragment;
import com.galtavik.xygolf.ui.im.CurTransFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FillHoleTest {

	@Test
	public void skippedHolesAreMendedWithTheDesksHoleAndTime() throws Exception {
		Desk d = new Desk("101", "1");
		d.tap(MenuOperationCode.TRANSACTION_LIST);
		CurTransFragment todo = d.await(CurTransFragment.class);
		// Nothing skipped yet: the prompt says so and its button leaves the screen.
		Desk.view(todo, R.id.apply_fill_hole).performClick();
		d.run.until("the prompt", () -> Desk.prompt() != null);
		assertEquals("您没有要补打的球洞！", Desk.prompt());
		Desk.promptDialog().findViewById(R.id.prompt_ok_bt).performClick();
		d.await(CurTransFragment.class);

		// A skip of H03 from pad102, agreed by the desk, is what makes hole 3 one to replay.
		AppRun.request("/" + AppRun.COURSE + "/skipHole.htm?mid=pad102&grocod=" + Desk.app().getGroupCode() + "&aplcod=H03");
		Desk.answer("agree=1");
		Desk.view(todo, R.id.apply_fill_hole).performClick();
		ApplyFillHoleFragment apply = d.await(ApplyFillHoleFragment.class);
		// The hole cells load after the form opens, so the test waits for 3号 before submitting.
		d.run.until("the holes to mend", () -> Desk.cell(apply, R.id.holes_gl, "3号") != null);
		Desk.view(apply, R.id.applycaddy_submit).performClick();
		FillHoleInfoFragment info = d.await(FillHoleInfoFragment.class);

		// Desk.today turns 17:05 into today's date, an encoded space and 17:05:00, the form the
		// server's time parameters take.
		Desk.answer("agree=1&holnum=3&time=" + Desk.today("17:05"));
		d.ping();
		assertEquals(d.main.getString(R.string.agreed), Desk.text(info, R.id.handle_result));
		assertEquals("3", Desk.text(info, R.id.un_fill_hole));
		assertEquals("3 (预计17:05开球)", Desk.text(info, R.id.fill_hole));
	}
}
