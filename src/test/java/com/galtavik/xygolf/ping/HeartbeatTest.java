package com.galtavik.xygolf.ping;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.ui.home.WaitingPlayUi;
import com.galtavik.xygolf.util.Machine;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The heartbeat of a caddie pad: sent at the set interval with Android's position, which the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

	static JsonObject group() {
		try {
			return JsonParser.parseString(AppRun.request("/admin/state")).getAsJsonObject()
					.getAsJsonObject("Msg").getAsJsonArray("groups").get(0).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean groupAt(double lon, double lat) {
		JsonObject g = group();
		return g.has("longitude") && Math.abs(g.get("longitude").getAsDouble() - lon) < 1e-7
				&& Math.abs(g.get("latitude").getAsDouble() - lat) < 1e-7;
	}

	@Test
	public void caddieHeartbeatSendsThePositionAtTheInterval() throws Exception {
		AppRun run = new AppRun().savedAccount("101");
		ServiceRun dev = new ServiceRun(run.app);
		String mid = Machine.getUniqueId(run.app);
		// the group this pad created (as CreateGroupUII does) for caddie 101
		AppRun.request("/demo-course/createGroup.htm?mid=" + mid + "&cus=8001&hole=18&cad=101&car=1&loctype=0&starthole=1");
		dev.at(113.944812, 22.550181);
		AppConfig.setPingPongTime(run.app, 15);
		run.launch();
		run.until("the waiting screen", run.opened(WaitingPlayUi.class));
		dev.start(PingService.class);
		// the first beat goes before the first fix; the next ones, an interval apart, carry it
		ServiceRun.idle(2L * PingService.INTERVAL_TIME);
		run.until("the position on the server", () -> groupAt(113.944812, 22.550181));
		assertEquals(15000, PingService.INTERVAL_TIME);
		assertEquals(18, run.app.getGroupHoles().size());
		assertEquals(mid, run.app.getGolfGroup().getPads().get(0).getPadIMEI());

		dev.at(113.944812, 22.5510);
		ServiceRun.idle(2L * PingService.INTERVAL_TIME);
		run.until("the next position", () -> groupAt(113.944812, 22.5510));

		AppRun.request("/admin/depart?grocod=" + run.app.getGroupCode());
		ServiceRun.idle(PingService.INTERVAL_TIME);
		run.until("play starts", run.opened(MainUi.class));
		assertTrue(AppApplication.context().getGolfGroup().getDepsta() == 1);
		// once playing, the server places the group on hole 1 by the pad's position and tells it back
		ServiceRun.idle(2L * PingService.INTERVAL_TIME);
		run.until("the current hole", () -> "H01".equals(AppApplication.context().getGolfGroup().getCurholcod()));
	}
}
