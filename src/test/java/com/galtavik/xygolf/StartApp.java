package com.galtavik.xygolf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not a test: its name does not end in Test):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dxygolf.login=caddie|patrol] [-Dxygolf.seconds=8]
 * Starts the backend stand-in, then the app from its launcher, lets it run and saves a screenshot
 * of each screen it shows under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRun run = new AppRun().mobileData();
		String login = System.getProperty("xygolf.login", "");
		if (login.equals("patrol")) run.savedAccount("301");
		if (login.equals("caddie")) run.departedGroup("101").savedAccount("101");
		System.out.println("backend stand-in: " + AppRun.server().url() + "/" + AppRun.COURSE + "/");
		run.launch();
		long end = System.currentTimeMillis() + 1000L * Long.getLong("xygolf.seconds", 8);
		run.until("the end of the run", () -> System.currentTimeMillis() >= end);
		for (int i = 0; i < run.activities.size(); i++) {
			Activity a = run.activities.get(i);
			File f = AppRun.screenshot(a, String.format("%02d-%s", i + 1, a.getClass().getSimpleName()));
			System.out.println("screen " + (i + 1) + ": " + a.getClass().getName() + " -> " + f.getPath());
		}
	}
}
