/*
 * Tests ChatManager, SendMsgAsy and ChatMsg.parse directly, with no screen. Screen records each
 * listener callback as a string, so the order of events can be compared as a list. msg builds a
 * text message sent by E101, and stored also inserts it through DBHelper so that the state
 * SendMsgAsy writes can be read back. reply sets SendMsgAsy's private mChatMsg by reflection and
 * feeds a parsed HttpResult straight into doStuffWithResult, with no request made. The later two
 * tests log in as E101 first, and the parsed chat ids depend on that.
 */
package com.galtavik.xygolf.chat;

import android.content.Context;
import android.net.ConnectivityManager;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.asy.SendMsgAsy;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.ui.chat.ChatListener;
import com.galtavik.xygolf.ui.chat.ChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the chat screens rest on: who hears a message, the send states, how a received message is read. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	/**
	 * Records callbacks in arrival order. beRemovedChat is ignored.
	 */
	static class Screen implements ChatListener {
		final List<String> heard = new ArrayList<>();

		@Override
		public void sendStateChage(ChatMsg msg, int state) {
			heard.add("state " + msg.getMsgId() + " " + state);
		}

		@Override
		public void receiveMsg(ChatMsg msg, boolean active) {
			// Only the chat id and the active flag are kept for received messages.
			heard.add("msg " + msg.getChatId() + " " + active);
		}

		@Override
		public void beRemovedChat(String chatId, String reason) {
		}
	}

	static ChatMsg msg(String id, String chatId) {
		ChatMsg m = new ChatMsg();
		m.setMsgId(id);
		m.setChatId(chatId);
		m.setUserCode("E101");
		m.setSendId("E101");
		m.setMsgType(1);
		m.setMsgContent("x");
		m.setTime("2026-12-17 10:00:00");
		return m;
	}

	@Test
	public void aMessageReachesEveryScreenAndIsActiveOnlyWhereItsChatIsOpen() {
		Screen chat = new Screen(), list = new Screen();
		// The keys differ: the chat screen listens under a peer code, and the list under "list".
		ChatManager.getInstance().addChatListener("E301", chat);
		ChatManager.getInstance().addChatListener("list", list);
		ChatManager.getInstance().notifiReceiveMsg(msg("1", "E301"));
		ChatManager.getInstance().notifiReceiveMsg(msg("2", "E201"));
		ChatManager.getInstance().notifiSendStateChante(msg("3", "E201"), -1);
		ChatManager.getInstance().removeChatListener("E301");
		ChatManager.getInstance().removeChatListener("list");
		// Both listeners hear every event. The first message is active for both, because active
		// follows whether a listener is registered for that chat id, not which listener is called.
		assertEquals(List.of("msg E301 true", "msg E201 false", "state 3 -1"), chat.heard);
		assertEquals(chat.heard, list.heard);
		// After removal, E301 no longer counts as an open chat.
		assertFalse(ChatManager.getInstance().isCanNtfChatUi("E301"));
	}

	@Test
	public void sendStatesFollowTheReplyAndTheNetwork() throws Exception {
		Cleck me = new Cleck();
		me.setEmpcod("E101");
		AppApplication.context().setLoginCleck(me);
		Context ctx = AppApplication.context();
		Screen screen = new Screen();
		ChatManager.getInstance().addChatListener("E301", screen);

		ChatMsg ok = stored("ok"), refused = stored("refused"), offline = stored("offline");
		// On Code 1, the state becomes 1, the time becomes systim, and the content becomes
		// Custom_URL followed by inspath.
		reply(ok, "{\"Code\":1,\"Msg\":{\"iid\":\"ok\",\"systim\":\"2026-12-17 10:00:05\",\"inspath\":\"files/ok.mp3\"}}");
		assertEquals(1, DBHelper.getInstance(ctx).getChatMsg("ok").getMsgState());
		assertEquals("2026-12-17 10:00:05", ok.getTime());
		assertEquals(ApiClient.Custom_URL + "files/ok.mp3", ok.getMsgContent());
		// A Code of -1 marks the message as failed.
		reply(refused, "{\"Code\":-1,\"Msg\":\"失败\"}");
		assertEquals(-1, DBHelper.getInstance(ctx).getChatMsg("refused").getMsgState());
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network, the send fails at once with state -1 and gets no reply.
		new SendMsgAsy(ctx, null, null, null).executeOtherChat("E301", offline, null);
		assertEquals(-1, DBHelper.getInstance(ctx).getChatMsg("offline").getMsgState());
		ChatManager.getInstance().removeChatListener("E301");
		// The one listener hears each state change in the order the sends happened.
		assertEquals(List.of("state ok 1", "state refused -1", "state offline -1"), screen.heard);
	}

	static ChatMsg stored(String id) {
		ChatMsg m = msg(id, "E301");
		DBHelper.getInstance(AppApplication.context()).insertChatMsg(m);
		return m;
	}

	static void reply(ChatMsg m, String body) throws Exception {
		SendMsgAsy task = new SendMsgAsy(AppApplication.context(), null, null, null);
		// Setting the field by reflection lets doStuffWithResult act on m without going through a
		// send.
		Field f = SendMsgAsy.class.getDeclaredField("mChatMsg");
		f.setAccessible(true);
		f.set(task, m);
		task.doStuffWithResult(HttpResult.parse(body));
	}

	@Test
	public void receivedMessagesAreFiledUnderTheirEventOrPeer() throws Exception {
		Cleck me = new Cleck();
		me.setEmpcod("E101");
		AppApplication.context().setLoginCleck(me);
		// Here cretor is another user and endcod is the login, so the chat id is cretor. instyp 2
		// prefixes insval with Custom_URL, and insdur becomes the audio duration.
		ChatMsg voice = ChatMsg.parse("{\"padiid\":\"a\",\"instyp\":\"2\",\"cretor\":\"E301\",\"endcod\":\"E101\",\"evecod\":\"\",\"insval\":\"files/a.mp3\",\"insdur\":\"3\"}");
		assertEquals("E301", voice.getChatId());
		assertEquals(ApiClient.Custom_URL + "files/a.mp3", voice.getMsgContent());
		assertEquals(3, voice.getAudioDur());
		// Here cretor is the login, so the chat is filed under endcod. For instyp 1, insval is
		// kept as is.
		ChatMsg mine = ChatMsg.parse("{\"padiid\":\"b\",\"instyp\":\"1\",\"cretor\":\"E101\",\"endcod\":\"E301\",\"evecod\":\"\",\"insval\":\"files/b\"}");
		assertEquals("E301", mine.getChatId());
		assertEquals("files/b", mine.getMsgContent());
		// A non-empty evecod files the message under the event. The id then comes from inscod
		// instead of padiid, and instyp may be a number rather than a string.
		ChatMsg event = ChatMsg.parse("{\"inscod\":\"c\",\"instyp\":1,\"cretor\":\"E201\",\"endcod\":\"0\",\"evecod\":\"EV1\",\"insval\":\"好\"}");
		assertEquals("c", event.getMsgId());
		assertEquals("EV1", event.getChatId());
		assertEquals(ChatMsg.CHAT_TYPE_EVENT, event.getChatType());
	}
}
