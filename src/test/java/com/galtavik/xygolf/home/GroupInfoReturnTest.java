/*
 * Starts with saved account 101 and a departed group so the app lands on MainUi. It then walks
 * personal centre, group info fragment and the title's right button, and confirms the prompt. It
 * checks that the login menu opens, that the stub server records depsta 2 and that MainUi
 * finishes.
 */
package com.galtavik.xygolf.home;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galtavik.xygolf.AppConstant;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.ui.more.GroupInfoFragment;
import com.galtavik.xygolf.ui.more.LoginMenuUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupInfoReturnTest {

	/** 回场 from the group info (personal centre → 客户组信息): gotoBack.htm, then the login menu. */
	@Test
	public void groupInfoReturnsToTheClubhouse() throws Exception {
		// departedGroup gives account 101 a group that has already left, which is why the start is
		// awaited on MainUi rather than on the waiting screen.
		AppRun run = new AppRun().savedAccount("101").departedGroup("101");
		run.launch();
		run.until("the main screen", run.opened(MainUi.class));
		MainUi main = run.last(MainUi.class);
		// Each tab in main_tabs is found by its tag, which is the menu operation code;
		// PERSONAL_CENTER switches the content to the personal centre.
		main.findViewById(R.id.main_tabs).findViewWithTag(AppConstant.MenuOperationCode.PERSONAL_CENTER).performClick();
		run.until("the personal centre", () -> main.findViewById(R.id.group_info) != null);
		main.findViewById(R.id.group_info).performClick();
		// The fragment is registered under its class name as tag, and the test polls until it is
		// attached, because its view is read next.
		run.until("the group info", () -> main.getSupportFragmentManager().findFragmentByTag(GroupInfoFragment.class.getName()) != null);
		View info = main.getSupportFragmentManager().findFragmentByTag(GroupInfoFragment.class.getName()).getView();
		assertEquals("001", ((TextView) info.findViewById(R.id.group_num)).getText().toString());
		info.findViewById(R.id.title_right).performClick();
		// The click shows the prompt at once, so the latest dialog can be read without waiting.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定要回场吗？", ((TextView) ask.findViewById(R.id.prompt_content_tv)).getText().toString());
		ask.findViewById(R.id.prompt_ok_bt).performClick();
		run.until("the login menu", run.opened(LoginMenuUi.class));
		// The return is checked on the stub server's state, where depsta 2 marks the group as
		// returned.
		assertTrue(AppRun.request("/admin/state").contains("\"depsta\":2"));
		assertTrue(main.isFinishing());
	}
}
