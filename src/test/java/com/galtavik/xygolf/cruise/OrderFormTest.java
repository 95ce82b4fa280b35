/*
 * Checks the order form that a caddie opens from the to-do list, with group 101 departed and
 * account 101 saved before launch. It reaches the form with two clicks, then checks the title, the
 * submit label, the single proposer, the single card and the 33 cells of the car grid. The form's
 * left title button opens a confirm dialog, and its exit button must remove the form, which is
 * looked up by its class name used as the fragment tag.
 */
package com.galtavik.xygolf.cruise;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.ui.im.OrderApplayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderFormTest {

	@Test
	public void caddieOpensTheOrderFormFromTheToDoList() throws Exception {
		AppRun run = new AppRun().departedGroup("101").savedAccount("101");
		run.launch();
		run.until("the main screen", run.opened(MainUi.class));
		MainUi main = run.last(MainUi.class);
		Patrol.click(run, main.getWindow().getDecorView(), "待办列表");
		Patrol.click(run, main.getWindow().getDecorView(), "订餐");
		// The form is read right after the clicks, so Patrol.click must leave it added under this
		// tag.
		Fragment form = main.getSupportFragmentManager().findFragmentByTag(OrderApplayFragment.class.getName());
		View v = form.getView();
		assertEquals("订餐申请", Patrol.text(v, R.id.title_tv));
		assertEquals("提交", Patrol.text(v, R.id.title_right));
		RadioGroup proposer = v.findViewById(R.id.proposer_rg), cards = v.findViewById(R.id.cards_ll);
		// There is one proposer button and one card button, 8001, the card the departed group was
		// given.
		assertEquals(1, proposer.getChildCount());
		assertEquals("李小红", ((android.widget.TextView) proposer.getChildAt(0)).getText().toString());
		assertEquals(1, cards.getChildCount());
		assertEquals("8001", ((android.widget.TextView) cards.getChildAt(0)).getText().toString());
		assertEquals(33, ((GridView) v.findViewById(R.id.car_gv)).getAdapter().getCount());
		AppRun.screenshot(main, "order_form");
		// back asks first while logged in
		v.findViewById(R.id.title_left).performClick();
		Patrol.click(run, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
		run.until("the form closed", () -> main.getSupportFragmentManager().findFragmentByTag(OrderApplayFragment.class.getName()) == null);
	}
}
