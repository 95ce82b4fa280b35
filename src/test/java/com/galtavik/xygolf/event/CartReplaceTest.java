/*
 * Submits two cart replacement requests from a pad whose group has carts 1 and 2. Each request
 * opens its own event chat with its own detail. The desk's agreement with cart 5 goes to the later
 * request and puts cart 5 where cart 1 was. A submission without a cart or without a reason is
 * refused, each with its own toast.
 */
package com.galtavik.xygolf.event;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galtavik.xygolf.AppConstant.MenuOperationCode;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.chat.EventChatFragment;
import com.galtavik.xygolf.ui.event.ApplyCarReplaceFragment;
import com.galtavik.xygolf.ui.im.CurTransFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.GridView;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CartReplaceTest {

	@Test
	public void deskAgreesAndTheNewCartReplacesTheOld() throws Exception {
		Desk d = new Desk("101", "1;2");
		d.tap(MenuOperationCode.TRANSACTION_LIST);
		Desk.view(d.await(CurTransFragment.class), R.id.apply_car_replace).performClick();
		d.idle();
		ApplyCarReplaceFragment apply = d.await(ApplyCarReplaceFragment.class);
		Desk.view(apply, R.id.applycaddy_submit).performClick();
		assertEquals("请选择待更换球车！", Desk.toast());
		RadioGroup carts = (RadioGroup) Desk.view(apply, R.id.carts_gl);
		// Child 1 of the radio group is cart 2, as the first chat's detail then shows.
		carts.getChildAt(1).performClick();
		Desk.view(apply, R.id.applycaddy_submit).performClick();
		assertEquals("请选择更换球车原因！", Desk.toast());
		GridView reasons = (GridView) Desk.view(apply, R.id.holes_gl);
		reasons.getChildAt(1).performClick();
		Desk.view(apply, R.id.applycaddy_submit).performClick();
		EventChatFragment first = d.await(EventChatFragment.class);
		assertEquals("2", detail(d, first).getText().toString());

		// Back to the form, a second request: its own chat shows its own detail and the desk's answer.
		d.main.onBackPressed();
		apply = d.await(ApplyCarReplaceFragment.class);
		// Child 0 is cart 1, the old cart of the second request.
		carts.getChildAt(0).performClick();
		Desk.view(apply, R.id.applycaddy_submit).performClick();
		// The second chat must be a new fragment, not the first one shown again, so the wait
		// compares identity.
		d.run.until("the second chat", () -> d.shown(EventChatFragment.class) != null && d.shown(EventChatFragment.class) != first);
		EventChatFragment chat = d.shown(EventChatFragment.class);
		assertEquals("1", detail(d, chat).getText().toString());

		Desk.answer("agree=1&carnum=5");
		d.ping();
		View info = Desk.view(chat, R.id.left_ll);
		assertEquals("5", ((TextView) info.findViewById(R.id.new_cart_code_tv)).getText().toString());
		assertEquals(d.main.getString(R.string.agreed), ((TextView) info.findViewById(R.id.handle_result)).getText().toString());
		StringBuilder cars = new StringBuilder();
		for (com.galtavik.xygolf.bean.Cart c : Desk.app().getGolfGroup().getCars()) cars.append(c.getCarnum()).append(';');
		// Cart 1 is replaced in its own place by 5. Cart 2, the subject of the first request, is
		// left as it was.
		assertEquals("5;2;", cars.toString());
	}

	/** The old cart shown in this chat's own detail panel, once it is there. */
	private static TextView detail(Desk d, EventChatFragment chat) {
		// The detail panel appears after the chat itself, so Desk.view is polled until it finds
		// the field rather than returning null.
		d.run.until("the chat's detail", () -> Desk.view(chat, R.id.cart_code_tv) != null);
		return (TextView) Desk.view(chat, R.id.cart_code_tv);
	}
}
