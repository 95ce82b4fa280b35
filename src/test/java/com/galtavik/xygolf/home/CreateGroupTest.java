/*
 * Creates a group by hand from the login menu in phone mode, with two caddies, four carts, the
 * back nine and start hole 10. It then checks the server's stored group, the waiting screen and
 * the saved settings. Last, it checks that the waiting screen's heartbeat opens the main screen
 * once the desk departs the group. The form's private fields are read by reflection to tell when
 * its loaded data is in place.
 */
package com.galtavik.xygolf.home;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ping.PingService;
import com.galtavik.xygolf.ui.home.CreateGroupUII;
import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.ui.home.WaitingPlayUi;
import com.galtavik.xygolf.ui.more.LoginMenuUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

	/**
	 * Reads a field declared on CreateGroupUII itself, by name, even when private. A wrong name
	 * ends the test with an IllegalStateException.
	 */
	static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = CreateGroupUII.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Types a number into one of the form's fields and taps its add button, as a user adds one
	 * caddie or cart.
	 */
	static void add(CreateGroupUII c, int edit, int button, String number) {
		((EditText) c.findViewById(edit)).setText(number);
		c.findViewById(button).performClick();
	}

	/** 手动建组 in phone mode: the form's choices reach the server, the waiting screen shows the group, its heartbeat brings the departure. */
	@Test
	public void groupIsCreatedWithTheChosenValues() throws Exception {
		AppRun run = new AppRun();
		run.launch();
		run.until("the login menu", run.opened(LoginMenuUi.class));
		run.last(LoginMenuUi.class).findViewById(R.id.hand_create_group).performClick();
		run.follow();
		CreateGroupUII c = run.last(CreateGroupUII.class);
		Spinner start = c.findViewById(R.id.start_holes);
		// Waits for the spinner's adapter and for the private customerCards and mDevices fields
		// before any input, because the steps below use the loaded choices.
		run.until("caddies, carts, holes, cards and devices", () -> start.getAdapter() != null
				&& field(c, "customerCards") != null && field(c, "mDevices") != null);

		add(c, R.id.caddie_number, R.id.add_caddie, "999");
		// 999 is rejected with a toast and adds no chip, so the caddie grid later counts two.
		assertEquals("系统中没有999球童或者此球童不是可用状态", ShadowToast.getTextOfLatestToast());
		add(c, R.id.caddie_number, R.id.add_caddie, "101");
		add(c, R.id.caddie_number, R.id.add_caddie, "102");
		for (String cart : new String[]{"1", "2", "3", "4"}) add(c, R.id.car_number, R.id.add_car, cart);
		run.until("the chips", () -> ((GridLayout) c.findViewById(R.id.car_grid)).getChildCount() == 4);
		assertEquals(2, ((GridLayout) c.findViewById(R.id.caddie_grid)).getChildCount());
		// After the fourth cart, the cart number field is hidden.
		assertEquals(View.GONE, c.findViewById(R.id.car_number).getVisibility());

		c.findViewById(R.id.phone).performClick();
		// Phone mode hides the device choice.
		assertEquals(View.GONE, c.findViewById(R.id.device_layout).getVisibility());
		c.findViewById(R.id.two).performClick();
		c.findViewById(R.id.radioBtn_HOUJIU).performClick();
		start.setSelection(1);
		// Index 1 of the start-hole spinner is hole 10; the form's own starHole field is polled
		// until it reads 10.
		run.until("start hole 10", () -> "10".equals(field(c, "starHole")));
		c.findViewById(R.id.Set_up).performClick();
		run.until("the waiting screen", run.opened(WaitingPlayUi.class));

		String state = AppRun.request("/admin/state");
		assertTrue(state, state.contains("\"cusnum\":\"8001\"") && state.contains("\"cusnum\":\"8002\""));
		assertTrue(state, state.contains("\"cadnum\":\"101\"") && state.contains("\"carnum\":\"4\""));
		// Start hole 10 is stored as H10. The comma after each number makes the match exact: ghind
		// 9 must appear and ghind 10 must not, so a 90 or 100 would not count.
		assertTrue(state, state.contains("\"stahol\":\"H10\"") && state.contains("\"ghind\":9,")
				&& !state.contains("\"ghind\":10,"));
		WaitingPlayUi w = run.last(WaitingPlayUi.class);
		assertEquals("001", ((TextView) w.findViewById(R.id.group_id)).getText().toString());
		assertEquals(2, ((GridLayout) w.findViewById(R.id.cus_grid)).getChildCount());
		assertEquals("后九洞", ((TextView) w.findViewById(R.id.hole_type)).getText().toString());
		// Phone mode is saved as create_loctype 0, and the account saved is 101, the first caddie
		// added.
		assertEquals("0", AppConfig.getAppParamsStr(run.app, "create_loctype"));
		assertEquals("101", AppConfig.getAccount(run.app).getAccount());
		// The group's order, as on the form and the server.
		assertEquals("101", chip(w, R.id.caddie_grid, 0).substring(0, 3));
		assertEquals("102", chip(w, R.id.caddie_grid, 1).substring(0, 3));
		assertEquals("1", chip(w, R.id.car_grid, 0).substring(0, 1));
		assertEquals("4", chip(w, R.id.car_grid, 3).substring(0, 1));

		// The waiting screen's own heartbeat brings the desk's departure.
		run.startService(PingService.class);
		AppRun.request("/admin/depart");
		// Advances the main looper's clock by one PingService interval so that a heartbeat falls
		// due and brings the departure.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PingService.INTERVAL_TIME));
		run.until("play starts", run.opened(MainUi.class));
	}

	/**
	 * Text of the i-th chip in a waiting-screen grid. The tests compare only its leading
	 * characters, the caddie or cart number.
	 */
	static String chip(WaitingPlayUi w, int grid, int i) {
		return ((TextView) ((GridLayout) w.findViewById(grid)).getChildAt(i).findViewById(R.id.text)).getText().toString();
	}
}
