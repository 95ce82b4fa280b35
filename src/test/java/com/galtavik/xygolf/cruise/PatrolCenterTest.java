/*
 * Logs in as patrol 301 and checks the fields of the 个人中心 tab and the app version. It then logs
 * out through the confirm dialog and waits for two things: the login screen, and the server's
 * state dropping employee E301.
 */
package com.galtavik.xygolf.cruise;

import android.view.View;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.home.LoginUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatrolCenterTest {

	@Test
	public void patrolSeesHimselfAndLogsOut() throws Exception {
		Patrol p = new Patrol();
		p.click("个人中心");
		View v = p.fragment("tab_9").getView();
		assertEquals("301", Patrol.text(v, R.id.TourField_number));
		assertEquals("巡场员", Patrol.text(v, R.id.TourField_name));
		assertEquals("男", Patrol.text(v, R.id.TourField_sex));
		assertEquals("巡场", Patrol.text(v, R.id.TourField_caadie));
		assertEquals("30秒", Patrol.text(v, R.id.TourField_heart));
		assertFalse(Patrol.text(v, R.id.versionsTv).isEmpty());
		AppRun.screenshot(p.main, "patrol_center");

		p.click("退出登录");
		// The confirm button is looked up by its text in the dialog's decor view, because a dialog
		// has its own window apart from the activity's views.
		p.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
		p.run.until("the login screen", p.run.opened(LoginUi.class));
		p.run.until("the server logged him out", () -> {
			// The poll looks for the exact JSON pair and holds once no record with empcod E301
			// remains. A failed request is rethrown as an AssertionError, so the wait ends with
			// the request's cause.
			try {
				return !AppRun.request("/admin/state").contains("\"empcod\":\"E301\"");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}
}
