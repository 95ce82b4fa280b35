/*
 * Applies to skip a hole. Hole 5, already skipped with the desk's agreement, still shows in the
 * grid, but tapping it selects nothing, so submitting asks for a hole. Picking 2 names it in the
 * label and submits. The desk's answer, hole 4 at 16:20, reaches the detail with the next
 * heartbeat, and the event chat beside it then refuses new messages.
 */
package com.galtavik.xygolf.event;

import android.widget.EditText;

import com.galtavik.xygolf.AppConstant.MenuOperationCode;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.chat.EventChatFragment;
import com.galtavik.xygolf.ui.event.ApplySkipHoleFragment;
import com.galtavik.xygolf.ui.event.SkipHoleInfoFragment;
import com.galtavik.xygolf.ui.im.CurTransFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SkipHoleTest {

	@Test
	public void onlyPlayableHolesAreOfferedAndTheAgreedDestinationIsShown() throws Exception {
		Desk d = new Desk("101", "1");
		// Hole 5 is already skipped with the desk's leave: no longer playable.
		AppRun.request("/" + AppRun.COURSE + "/skipHole.htm?mid=pad102&grocod=" + Desk.app().getGroupCode() + "&aplcod=H05");
		Desk.answer("agree=1");
		d.tap(MenuOperationCode.TRANSACTION_LIST);
		Desk.view(d.await(CurTransFragment.class), R.id.apply_skip_hole).performClick();
		ApplySkipHoleFragment apply = d.await(ApplySkipHoleFragment.class);
		d.run.until("the group's holes", () -> Desk.cell(apply, R.id.holes_gl, "5号") != null);
		// Tapping 5号 leaves no hole chosen, as the toast on submit shows.
		Desk.cell(apply, R.id.holes_gl, "5号").performClick();
		Desk.view(apply, R.id.applycaddy_submit).performClick();
		assertEquals("请选择跳过的球洞，再提交申请。", Desk.toast());
		Desk.cell(apply, R.id.holes_gl, "2号").performClick();
		// A playable hole's tap shows at once in the selection label.
		assertEquals("2号", Desk.text(apply, R.id.select_hole_tv));
		Desk.view(apply, R.id.applycaddy_submit).performClick();
		SkipHoleInfoFragment info = d.await(SkipHoleInfoFragment.class);
		assertEquals("2", Desk.text(info, R.id.skip_hole));

		// Hole 4 and today at 16:20 come back as the new hole with its expected tee-off time.
		Desk.answer("agree=1&holnum=4&time=" + Desk.today("16:20"));
		d.ping();
		assertEquals(d.main.getString(R.string.agreed), Desk.text(info, R.id.handle_result));
		assertEquals("4 (预计16:20开球)", Desk.text(info, R.id.new_hole));
		// The event chat beside the detail knows it too: a handled event takes no more messages.
		EventChatFragment chat = d.shown(EventChatFragment.class);
		((EditText) Desk.view(chat, R.id.msg_et)).setText("好的");
		Desk.view(chat, R.id.send_view).performClick();
		assertEquals("事件已被处理，不允许再发消息！！！", Desk.toast());
	}
}
