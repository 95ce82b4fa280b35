package com.galtavik.xygolf.event;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galtavik.xygolf.AppConstant.MenuOperationCode;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.chat.EventChatFragment;
import com.galtavik.xygolf.ui.im.CurTransFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TodoListTest {

	@Test
	public void eventsListedWithTheirStateAndTheBadgeCountsUnreadEventMessages() throws Exception {
		Desk d = new Desk("101;102", "1;2");
		// The group's other caddie asks for a cart from his pad.
		String grocod = Desk.app().getGroupCode();
		// Pad102 asks to change cart K02 with reason 11; the ping that follows brings the event to
		// this pad.
		AppRun.request("/" + AppRun.COURSE + "/changeCart.htm?mid=pad102&grocod=" + grocod + "&empcod=E102&reason=11;&carcod=K02");
		d.ping();
		d.tap(MenuOperationCode.TRANSACTION_LIST);
		CurTransFragment todo = d.await(CurTransFragment.class);
		ListView list = (ListView) Desk.view(todo, R.id.event_listview);
		d.run.until("the event's row", () -> list.getChildCount() == 1);
		assertEquals("更换球车", row(list, R.id.event_type));
		assertEquals("待处理", row(list, R.id.event_state));

		Desk.answer("agree=1");
		d.ping();
		d.run.until("the new state", () -> "处理成功".equals(row(list, R.id.event_state)));

		// The message must name its event, so the code is read from the local database: the first
		// event stored for this group.
		String evecod = com.galtavik.xygolf.db.DBHelper.getInstance(d.main).getEvents(grocod).get(0).getEvecod();
		AppRun.request("/admin/message?evecod=" + evecod + "&to=" + grocod + "&text=ok");
		d.ping();
		View badge = tab(d).findViewById(R.id.tab_badge);
		d.run.until("the badge and the row's count", () -> badge.getVisibility() == View.VISIBLE && "1".equals(row(list, R.id.event_unread)));
		assertEquals("1", ((android.widget.TextView) badge).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		d.await(EventChatFragment.class);
		assertEquals(View.GONE, badge.getVisibility());
	}

	/**
	 * Reads a field of the first row only; the list holds a single event here.
	 */
	static String row(ListView list, int id) {
		return ((android.widget.TextView) list.getChildAt(0).findViewById(id)).getText().toString();
	}

	static View tab(Desk d) {
		ViewGroup tabs = d.main.findViewById(R.id.main_tabs);
		// valueOf(...).equals is called on the code, not on the tag, so a tab with no tag gives
		// false instead of throwing.
		for (int i = 0; i < tabs.getChildCount(); i++)
			if (Integer.valueOf(MenuOperationCode.TRANSACTION_LIST).equals(tabs.getChildAt(i).getTag())) return tabs.getChildAt(i);
		return null;
	}
}
