/*
 * Feeds literal backend replies to the beans' static parsers and checks the fields they fill, the
 * defaults they leave for missing input, and that malformed input is refused with AppException.
 */
package com.galtavik.xygolf.bean;

import com.galtavik.xygolf.http.AppException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** The parsing of the backend's replies, as the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

	@Test
	public void httpResultReadsCodeAndMsgAndRefusesAWrongTypedCode() throws Exception {
		HttpResult ok = HttpResult.parse("{\"Code\":1,\"Msg\":{\"empcod\":\"E1\"}}");
		assertEquals(1, ok.getCode());
		// A Msg given as a JSON object comes back as its JSON text, not as a parsed value.
		assertEquals("{\"empcod\":\"E1\"}", ok.getMsg());
		HttpResult noCode = HttpResult.parse("{\"Msg\":\"x\"}");
		// A missing Code reads as 0, and an empty reply gives a null Msg.
		assertEquals(0, noCode.getCode());
		assertNull(HttpResult.parse("").getMsg());
		try {
			HttpResult.parse("{\"Code\":\"abc\"}");
			fail("a non-numeric Code is refused");
		} catch (AppException expected) {
		}
	}

	@Test
	public void heartbeatReplyFillsItsPushes() throws Exception {
		PongInfo pong = PongInfo.parse("{\"make\":-2,\"empinfo\":[{\"empcod\":\"E7\",\"empnam\":\"张三\",\"empjob\":\"3\"}],"
				+ "\"groups\":[{\"grocod\":\"G1\",\"depsta\":1,\"revx\":12684000.5,\"cads\":[{\"cadnum\":\"101\"}]}]}");
		// make may be negative, revx keeps its fraction, and a key absent from the reply (the chat
		// messages) leaves its list null.
		assertEquals(-2, pong.getMake());
		assertEquals("3", pong.getEmps().get(0).getEmpjob());
		assertEquals(1, pong.getGroups().get(0).getDepsta());
		assertEquals(12684000.5, pong.getGroups().get(0).getRevx(), 0);
		assertEquals("101", pong.getGroups().get(0).getCads().get(0).getCadnum());
		assertNull(pong.getChatMsgs());
	}

	@Test
	public void listsGiveNullForNothingAndRefuseBadJson() throws Exception {
		// An empty reply gives a null list, while an empty JSON array gives an empty list;
		// truncated JSON throws AppException.
		assertNull(GolfGroup.parseList(""));
		assertEquals(0, Cleck.parseList("[]").size());
		try {
			GolfGroup.parseList("{\"grocod\":");
			fail("bad JSON is refused");
		} catch (AppException expected) {
		}
	}
}
