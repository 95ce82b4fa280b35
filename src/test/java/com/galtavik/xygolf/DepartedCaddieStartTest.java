/*
 * Checks that a caddie whose group the desk has departed, with account 101 saved, is logged in
 * automatically on start and sees the caddie's five tabs in their order.
 */
package com.galtavik.xygolf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavik.xygolf.ui.home.MainUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DepartedCaddieStartTest {

	@Test
	public void savedCaddieWithDepartedGroupReachesTheCaddieTabs() throws Exception {
		AppRun run = new AppRun().departedGroup("101").savedAccount("101");
		run.launch();
		run.until("the main screen", run.opened(MainUi.class));
		ViewGroup tabs = run.last(MainUi.class).findViewById(R.id.main_tabs);
		List<String> names = new ArrayList<>();
		// Each tab's label is read from its tab_name child, in child order.
		for (int i = 0; i < tabs.getChildCount(); i++)
			names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tab_name)).getText().toString());
		assertEquals(Arrays.asList("打球进度", "消息", "球洞介绍", "待办列表", "个人中心"), names);
		assertEquals(true, AppApplication.context().isCaddieLogin());
	}
}
