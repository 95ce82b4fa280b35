/*
 * Starts the app with no active network. It checks that the start screen asks for phone-state and
 * fine-location permissions and still reaches the login menu without registering the pad on the
 * server. It then opens the account agreement from the menu and closes it with the title's left
 * button.
 */
package com.galtavik.xygolf.home;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.EnterUi;
import com.galtavik.xygolf.ui.more.AccountProtocol;
import com.galtavik.xygolf.ui.more.LoginMenuUi;
import com.galtavik.xygolf.util.Machine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

	/** First start without a network: the permissions asked, the login menu; from it, the account agreement. */
	@Test
	public void offlineStartOpensTheMenuAndTheAgreement() throws Exception {
		AppRun run = new AppRun();
		// A null active network makes the app's connectivity check see no connection.
		shadowOf((ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		EnterUi enter = (EnterUi) run.launch();
		// containsAll allows the request to hold more permissions than these two.
		assertTrue(Arrays.asList(shadowOf(enter).getLastRequestedPermission().requestedPermissions)
				.containsAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)));
		run.until("the login menu", run.opened(LoginMenuUi.class));
		LoginMenuUi menu = run.last(LoginMenuUi.class);
		assertEquals("巡鹰高尔夫", ((TextView) menu.findViewById(R.id.title_tv)).getText().toString());
		// Offline, no request reaches the server, so the pad's machine id must be absent from its
		// state.
		assertFalse(AppRun.request("/admin/state").contains(Machine.getUniqueId(run.app)));

		menu.findViewById(R.id.account_p).performClick();
		run.follow();
		AccountProtocol protocol = run.last(AccountProtocol.class);
		assertTrue(((TextView) protocol.findViewById(R.id.protocol_tv)).getText().toString().startsWith("巡鹰高尔夫账号协议"));
		protocol.findViewById(R.id.title_left).performClick();
		// The back button only finishes AccountProtocol; isFinishing shows it without waiting for
		// the menu to resume.
		assertTrue(protocol.isFinishing());
	}
}
