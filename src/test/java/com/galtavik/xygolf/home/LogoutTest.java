/*
 * Logs in patrol account 301 at start and checks the server lists the pad's machine id. It then
 * logs out through the personal centre's confirmation prompt. It expects the login form to open
 * with 301 still filled in, the server to drop the machine id, and the app to report no login.
 */
package com.galtavik.xygolf.home;

import android.app.Dialog;
import android.widget.TextView;

import com.galtavik.xygolf.AppConstant;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.home.LoginUi;
import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.util.Machine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	/** A patrol logged in at start logs out from its personal centre: exitLoginApp.htm, then the login form. */
	@Test
	public void patrolLogsOutToTheLoginForm() throws Exception {
		AppRun run = new AppRun().savedAccount("301");
		// The machine id is read before launch, because the server state is searched for it both
		// while logged in and after logout.
		String mid = Machine.getUniqueId(run.app);
		run.launch();
		run.until("the main screen", run.opened(MainUi.class));
		assertTrue(AppRun.request("/admin/state").contains("\"mid\":\"" + mid + "\""));
		MainUi main = run.last(MainUi.class);
		main.findViewById(R.id.main_tabs).findViewWithTag(AppConstant.MenuOperationCode.PERSONAL_CENTER).performClick();
		run.until("the personal centre", () -> main.findViewById(R.id.group_loginOut) != null);
		main.findViewById(R.id.group_loginOut).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定退出登录吗？", ((TextView) ask.findViewById(R.id.prompt_content_tv)).getText().toString());
		ask.findViewById(R.id.prompt_ok_bt).performClick();
		run.until("the login form", run.opened(LoginUi.class));
		// exitLoginApp.htm may complete after the form is already open, so the server state is
		// polled rather than checked once.
		run.until("the logout on the server", () -> {
			try {
				return !AppRun.request("/admin/state").contains("\"mid\":\"" + mid + "\"");
			} catch (Exception e) {
				// The lambda cannot throw a checked exception, so any request failure is rethrown
				// unchecked and fails the test.
				throw new RuntimeException(e);
			}
		});
		// Logging out keeps the account name in the form; only the login state is cleared.
		assertEquals("301", ((TextView) run.last(LoginUi.class).findViewById(R.id.user_edit)).getText().toString());
		assertFalse(run.app.isLogin());
	}
}
