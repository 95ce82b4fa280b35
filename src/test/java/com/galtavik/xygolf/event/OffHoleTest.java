package com.galtavik.xygolf.event;

import android.view.View;
import android.widget.CheckBox;

import com.galtavik.xygolf.AppConstant.MenuOperationCode;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.event.ApplyOffHoleFragment;
import com.galtavik.xygolf.ui.event.OffHoleInfoFragment;
import com.galtavik.xygolf.ui.im.CurTransFragment;
import com.galtavik.xygolf.view.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OffHoleTest {

	@Test
	public void leaveWithAReturnTimeOrNotSureAndTheAgreedReturn() throws Exception {
		Desk d = new Desk("101", "1");
		d.tap(MenuOperationCode.TRANSACTION_LIST);
		CurTransFragment todo = d.await(CurTransFragment.class);
		Desk.view(todo, R.id.apply_off_hole).performClick();
		ApplyOffHoleFragment apply = d.await(ApplyOffHoleFragment.class);
		assertEquals("101  李小红", Desk.text(apply, R.id.proposer_tv));
		((NumberPicker) Desk.view(apply, R.id.hour)).setValue(16);
		((NumberPicker) Desk.view(apply, R.id.minit)).setValue(40);
		// The form is submitted with hour 16 and minute 40 picked, giving 16:40 as the requested
		// return.
		Desk.view(apply, R.id.apply_off_submit).performClick();
		OffHoleInfoFragment info = d.await(OffHoleInfoFragment.class);
		assertEquals("16:40", Desk.text(info, R.id.retime1));

		Desk.answer("agree=1&holnum=6&time=" + Desk.today("16:50"));
		d.ping();
		assertEquals("16:50", Desk.text(info, R.id.retime2));
		assertEquals("6", Desk.text(info, R.id.rehole));
		// The result line joins both answered values, 16:50 and hole 6.
		assertEquals("同意离场休息，16:50回场进入6号洞", Desk.text(info, R.id.result_tv));

		// Back on the form, not sure of the time: no return time is asked for.
		d.main.onBackPressed();
		ApplyOffHoleFragment again = d.await(ApplyOffHoleFragment.class);
		((CheckBox) Desk.view(again, R.id.unsureness_time)).performClick();
		assertEquals(View.GONE, Desk.view(again, R.id.time_view).getVisibility());
		Desk.view(again, R.id.apply_off_submit).performClick();
		// A new detail fragment is awaited, told apart from the first by identity.
		d.run.until("the second leave", () -> d.shown(OffHoleInfoFragment.class) != null && d.shown(OffHoleInfoFragment.class) != info);
		assertEquals(View.GONE, Desk.view(d.shown(OffHoleInfoFragment.class), R.id.retime1_view).getVisibility());
	}
}
