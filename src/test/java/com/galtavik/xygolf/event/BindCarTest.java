/*
 * Walks a caddie pad whose group already has cart 1 through binding carts again. At most four
 * recommended carts can be picked. A cart another group takes meanwhile is refused by the server
 * and can be dropped from the choice. The accepted binding replaces the group's carts and is
 * stored in the local database. Last, the screen's own heartbeat button is checked.
 */
package com.galtavik.xygolf.event;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galtavik.xygolf.AppConstant.MenuOperationCode;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.ui.event.BindCarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class BindCarTest {

	@Test
	public void bindUpToFourRecommendedCartsAgainAndPingByHand() throws Exception {
		Desk d = new Desk("101", "1");
		d.run.until("the caddie's menu", () -> d.main.findViewById(R.id.layout_main_menu).getVisibility() == View.VISIBLE);
		d.tap(MenuOperationCode.BALL_CAR_BINDING);
		BindCarFragment bind = d.await(BindCarFragment.class);
		// The group has its cart: the screen offers to bind again.
		assertEquals(View.VISIBLE, Desk.view(bind, R.id.again_bind_ll).getVisibility());
		Desk.view(bind, R.id.bind_again).performClick();
		Desk.promptDialog().findViewById(R.id.prompt_ok_bt).performClick();
		GridView grid = (GridView) Desk.view(bind, R.id.car_gv);
		// Six recommended carts are awaited before tapping, since the taps find cells by their
		// text.
		d.run.until("the recommended carts", () -> grid.getChildCount() == 6);
		for (String n : new String[]{"2", "3", "4", "5"}) Desk.cell(bind, R.id.car_gv, n).performClick();
		// The fifth pick, cart 6, is refused with a toast, and the chosen row still holds four
		// carts.
		Desk.cell(bind, R.id.car_gv, "6").performClick();
		assertEquals("最多只能绑定4个球车！", Desk.toast());
		assertEquals(4, ((LinearLayout) Desk.view(bind, R.id.cars_ll)).getChildCount());
		// Meanwhile another group leaves with cart 3: the server refuses it, the choice stays open.
		AppRun.request("/" + AppRun.COURSE + "/createGroup.htm?mid=pad105&cus=8010&hole=18&cad=105&car=3");
		Desk.view(bind, R.id.bind_btn).performClick();
		d.run.until("the refusal", () -> "球车3已被使用".equals(Desk.toast()));
		assertEquals(View.VISIBLE, Desk.view(bind, R.id.bind_ll).getVisibility());
		// Tapping 3 again takes it out of the choice, leaving 2, 4 and 5.
		Desk.cell(bind, R.id.car_gv, "3").performClick();
		Desk.view(bind, R.id.bind_btn).performClick();
		d.run.until("the binding", () -> "绑定球车成功！".equals(Desk.toast()));
		assertEquals(View.VISIBLE, Desk.view(bind, R.id.again_bind_ll).getVisibility());
		StringBuilder cars = new StringBuilder();
		for (Cart c : Desk.app().getGolfGroup().getCars()) cars.append(c.getCarnum()).append(';');
		// Cart 1, bound before, is not kept: the group now holds exactly the three carts just
		// bound, in that order.
		assertEquals("2;4;5;", cars.toString());
		// The cart with code K05 is found in the local database, so the binding was saved there as
		// well.
		assertNotNull(DBHelper.getInstance(d.main).getCart("K05"));

		Desk.view(bind, R.id.send_ping).performClick();
		d.run.until("the heartbeat", () -> "发送心跳成功".equals(Desk.toast()));
	}
}
