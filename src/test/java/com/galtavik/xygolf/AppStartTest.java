/*
 * Starts the app from its launcher with no saved account, grants the permissions it asks for, and
 * waits until the login menu screen has been launched.
 */
package com.galtavik.xygolf;

import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.ui.more.LoginMenuUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void firstStartReachesTheLoginMenu() throws Exception {
		AppRun run = new AppRun();
		run.launch();
		run.until("the login menu", run.opened(LoginMenuUi.class));
		assertNotNull(run.last(LoginMenuUi.class));
	}
}
