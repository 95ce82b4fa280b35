/*
 * Runs a caddie replacement from the pad of a group with caddies 101 and 102. The form refuses to
 * submit until both a caddie and a reason are chosen. The desk's agreement swaps 102 for 103. When
 * another pad's request then replaces this pad's own caddie, the pad shows a prompt, drops its
 * group and returns to login.
 */
package com.galtavik.xygolf.event;

import android.widget.GridView;
import android.widget.RadioGroup;

import com.galtavik.xygolf.AppConstant.MenuOperationCode;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.ui.event.ApplyCaddieReplaceFragment;
import com.galtavik.xygolf.ui.event.CaddieReplaceInfoFragment;
import com.galtavik.xygolf.ui.home.LoginUi;
import com.galtavik.xygolf.ui.im.CurTransFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CaddieReplaceTest {

	@Test
	public void deskAgreesTheCaddieIsSwappedAndTheReplacedPadLoggedOut() throws Exception {
		Desk d = new Desk("101;102", "1");
		d.tap(MenuOperationCode.TRANSACTION_LIST);
		Desk.view(d.await(CurTransFragment.class), R.id.apply_caddie_replace).performClick();
		ApplyCaddieReplaceFragment apply = d.await(ApplyCaddieReplaceFragment.class);
		Desk.view(apply, R.id.applycaddy_submit).performClick();
		assertEquals("请选择待更换球童！", Desk.toast());
		((RadioGroup) Desk.view(apply, R.id.replace_cad_rg)).getChildAt(1).performClick();
		Desk.view(apply, R.id.applycaddy_submit).performClick();
		assertEquals("请选择更换球童原因！", Desk.toast());
		((GridView) Desk.view(apply, R.id.holes_gl)).getChildAt(1).performClick();
		Desk.view(apply, R.id.applycaddy_submit).performClick();
		CaddieReplaceInfoFragment info = d.await(CaddieReplaceInfoFragment.class);
		assertEquals("102  王丽", Desk.text(info, R.id.caddie_tv));

		// The desk agrees with caddie 103, and the next heartbeat applies it: both the result line
		// and the app's caddie list change.
		Desk.answer("agree=1&cadnum=103");
		d.ping();
		assertEquals("103  张敏", Desk.text(info, R.id.result_tv));
		StringBuilder cads = new StringBuilder();
		for (Caddie c : Desk.app().getCaddies()) cads.append(c.getCadnum()).append(';');
		assertEquals("101;103;", cads.toString());

		// The other caddie's pad asks to replace this pad's caddie; the desk agrees.
		AppRun.request("/" + AppRun.COURSE + "/changeCaddy.htm?mid=pad103&grocod=" + Desk.app().getGroupCode()
				+ "&empcod=E103&reason=22;&cadcod=C101");
		// C101 is the caddie this pad logged in as, so the desk agreeing with 104 logs this pad
		// out instead of changing its list.
		Desk.answer("agree=1&cadnum=104");
		d.ping();
		assertEquals("您已被该客户组更换球童.", Desk.prompt());
		// The group is already cleared while the prompt is still showing.
		assertNull(Desk.app().getGolfGroup());
		d.run.until("the login screen", d.run.opened(LoginUi.class));
	}
}
