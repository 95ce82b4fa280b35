/*
 * Starts the app from a saved account in a departed group, raises a leave request on the to-do tab
 * and follows the EventChatFragment it opens. Each sent message is matched in the server's
 * recorded state by endcod "0", the event code, the message time and the text. The desk's message
 * and decision go through admin requests carrying the event code. Once mEvent's result is
 * non-zero, a further send shows a toast and adds no row. ChatUi, opened for the same EventBean,
 * must send the same way.
 */
package com.galtavik.xygolf.chat;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.ui.chat.ChatUi;
import com.galtavik.xygolf.ui.chat.EventChatFragment;
import com.galtavik.xygolf.ui.home.MainUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.galtavik.xygolf.chat.Pads.*;
import static org.junit.Assert.*;

/** The caddie's event chat with the control desk, from a leave request on the to-do tab; then ChatUi for the event. */
@RunWith(RobolectricTestRunner.class)
public class EventChatTest {

	@Test
	public void eventChatUntilTheEventIsDecided() throws Exception {
		AppRun run = new AppRun().departedGroup("101").savedAccount("101");
		run.launch();
		run.until("the main screen", run.opened(MainUi.class));
		MainUi main = run.last(MainUi.class);
		// Services are started by the Pads helper before any chat traffic is expected.
		startServices(run);
		clickText(main, "待办列表");
		// This waits for the fragment on top to be the to-do tab holding the apply button.
		run.until("the to-do tab", () -> top(main) != null && top(main).getView().findViewById(R.id.apply_off_hole) != null);
		top(main).getView().findViewById(R.id.apply_off_hole).performClick();
		run.until("the request", () -> top(main).getView().findViewById(R.id.unsureness_time) != null);
		((CheckBox) top(main).getView().findViewById(R.id.unsureness_time)).performClick();
		top(main).getView().findViewById(R.id.apply_off_submit).performClick();
		run.until("the event chat", () -> top(main) instanceof EventChatFragment);
		Fragment chat = top(main);
		// mEvent is a private field read by reflection. It holds the event the request created,
		// and its evecod is used in every admin request below.
		EventBean event = (EventBean) field(chat, "mEvent");
		ListView rows = chat.getView().findViewById(R.id.msg_listView);

		// to the desk: sent with the event's code
		((EditText) chat.getView().findViewById(R.id.msg_et)).setText("客人想休息一下");
		chat.getView().findViewById(R.id.send_view).performClick();
		// The last row is taken right after the click, and its state is then polled until the send
		// completes.
		ChatMsg sent = lastRow(chat);
		run.until("sent", () -> sent.getMsgState() == 1);
		assertTrue(AppRun.request("/admin/state").contains("\"endcod\":\"0\",\"evecod\":\"" + event.getEvecod() + "\",\"cretim\":\"" + sent.getTime() + "\",\"insval\":\"客人想休息一下\""));

		// the desk writes in the event, then decides it: no more messages
		AppRun.request("/admin/message?evecod=" + event.getEvecod() + "&text=%E5%A5%BD%E7%9A%84");
		// Two rows are expected: the caddie's message and the desk's.
		run.until("the desk's message", () -> count(rows) == 2 && "好的".equals(lastRow(chat).getMsgContent()));
		AppRun.request("/admin/answer?evecod=" + event.getEvecod() + "&agree=1");
		// The field is read afresh on each poll, so the check holds whether the fragment updates
		// the EventBean or replaces it.
		run.until("the decision", () -> ((EventBean) field(chat, "mEvent")).getResult() != 0);
		((EditText) chat.getView().findViewById(R.id.msg_et)).setText("还有一件事");
		chat.getView().findViewById(R.id.send_view).performClick();
		assertEquals("事件已被处理，不允许再发消息！！！", ShadowToast.getTextOfLatestToast());
		// The refused send added no row.
		assertEquals(2, count(rows));

		// ChatUi, opened through its launcher, sends for the event the same way
		ChatUi.Launcher(main, event);
		run.until("ChatUi", run.opened(ChatUi.class));
		ChatUi ui = run.last(ChatUi.class);
		((EditText) ui.findViewById(R.id.msg_et)).setText("补充说明");
		ui.findViewById(R.id.send_btn).performClick();
		ListView uiRows = ui.findViewById(R.id.msg_listView);
		// The row just sent is the last item of the list, including any header and footer views.
		ChatMsg fromUi = (ChatMsg) uiRows.getItemAtPosition(uiRows.getCount() - 1);
		run.until("sent from ChatUi", () -> fromUi.getMsgState() == 1);
		assertTrue(AppRun.request("/admin/state").contains("\"evecod\":\"" + event.getEvecod() + "\",\"cretim\":\"" + fromUi.getTime() + "\",\"insval\":\"补充说明\""));
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, not its superclasses. A missing
	 * name or an access failure surfaces as an IllegalStateException.
	 */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
