package com.galtavik.xygolf.chat;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.ui.home.MainUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galtavik.xygolf.chat.Pads.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The caddie pad (101) in the app; the patrol pad (301) driven through the stand-in's requests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaddieChatTest {

	@Test
	public void caddieTalksWithThePatrol() throws Exception {
		AppRun run = new AppRun();
		MainUi main = caddieOpensPatrolChat(run);
		View chat = top(main).getView();
		EditText et = chat.findViewById(R.id.msg_et);
		ListView rows = chat.findViewById(R.id.msg_listView);

		// an empty text is not sent
		chat.findViewById(R.id.send_btn).performClick();
		assertEquals(0, count(rows));

		// faces: the first face goes in as an image over its key; the delete cell takes the whole key
		chat.findViewById(R.id.face_btn).performClick();
		android.view.ViewGroup pager = chat.findViewById(R.id.face_pager);
		run.until("the face page", () -> pager.getChildCount() > 0);
		GridView page = (GridView) pager.getChildAt(0);
		page.performItemClick(null, 0, 0);
		assertEquals("[微笑]", et.getText().toString());
		assertEquals(1, et.getText().getSpans(0, et.length(), ImageSpan.class).length);
		page.performItemClick(null, 20, 0);
		assertEquals("", et.getText().toString());
		// a ']' with no '[' in the text: the key takes just the ']'
		et.setText("a]");
		et.setSelection(2);
		page.performItemClick(null, 20, 0);
		assertEquals("a", et.getText().toString());
		et.setText("");
		et.append("好");
		page.performItemClick(null, 0, 0);
		page.performItemClick(null, 1, 0);

		// offline: shown as failed at once; back online, the long-press resend sends it
		ConnectivityManager cm = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		chat.findViewById(R.id.send_btn).performClick();
		ChatMsg msg = lastRow(top(main));
		assertEquals("好[微笑][撇嘴]", msg.getMsgContent());
		assertEquals(-1, msg.getMsgState());
		longPressMenu(run, rows, 0, "重发"); // still offline: failed again, its time taken again as a chat date
		assertTrue(msg.getTime(), msg.getTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		shadowOf(cm).setActiveNetworkInfo(net);
		longPressMenu(run, rows, 0, "重发");
		run.until("sent", () -> msg.getMsgState() == 1);
		assertTrue(AppRun.request("/admin/state").contains("\"cretor\":\"E101\",\"crenam\":\"李小红\",\"jobstr\":\"球童\",\"endcod\":\"E301\",\"evecod\":\"\",\"cretim\":\"" + msg.getTime() + "\",\"insval\":\"好[微笑][撇嘴]\""));
		TextView bubble = rowView(run, rows, 0).findViewById(R.id.chat_msg_content);
		assertEquals(2, ((android.text.Spanned) bubble.getText()).getSpans(0, bubble.length(), ImageSpan.class).length);

		chat.findViewById(R.id.face_btn).performClick();

		// the patrol answers: the message arrives in the open chat
		send("padP", "E301", "E101", "收到，马上到");
		run.until("the answer", () -> count(rows) == 2);
		assertEquals("收到，马上到", lastRow(top(main)).getMsgContent());
		AppRun.screenshot(main, "caddie_chat");

		// long press: copy, then delete
		longPressMenu(run, rows, 1, "复制");
		assertEquals("收到，马上到", ((ClipboardManager) run.app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		longPressMenu(run, rows, 1, "删除");
		assertEquals(1, count(rows));

		// history: nothing older here; with 同步 the server's history of the conversation
		top(main).getClass().getMethod("onRefresh").invoke(top(main));
		assertEquals("已经没有数据", ShadowToast.getTextOfLatestToast());
		chat.findViewById(R.id.syn_msg).performClick();
		run.until("the history", () -> count(rows) == 2);
		assertEquals("收到，马上到", ((ChatMsg) rows.getItemAtPosition(rows.getHeaderViewsCount() + 1)).getMsgContent());
		// 同步 off again: the local page, and a pull finds nothing older (no page shown twice)
		chat.findViewById(R.id.syn_msg).performClick();
		int local = count(rows);
		ShadowToast.reset();
		top(main).getClass().getMethod("onRefresh").invoke(top(main));
		assertEquals("已经没有数据", ShadowToast.getTextOfLatestToast());
		assertEquals(local, count(rows));
	}

	/** Long-presses a row's bubble and picks an item of its menu. */
	static void longPressMenu(AppRun run, ListView rows, int position, String item) {
		rowView(run, rows, position).findViewById(R.id.chat_msg_content).performLongClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		clickText(menu.getWindow().getDecorView(), item);
	}
}
