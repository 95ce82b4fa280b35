/*
 * Covers the login form from a refused start to switching between stored accounts. The saved
 * account 999 is refused, so the form opens with the server's message. A wrong password is tried
 * next, then a forced login over a session from another pad, then a second account. Two fresh
 * forms check the prefilled account and password. The stored-accounts popup, read through
 * reflection, is used to pick and delete an account. The helpers text, login, menus and row keep
 * these steps short.
 */
package com.galtavik.xygolf.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtavik.xygolf.AppRun;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.ui.home.LoginUi;
import com.galtavik.xygolf.ui.more.LoginMenuUi;
import com.galtavik.xygolf.ui.more.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Reads a TextView or EditText of the form as a plain string.
	 */
	static String text(LoginUi ui, int id) {
		return ((TextView) ui.findViewById(id)).getText().toString();
	}

	/**
	 * Fills both fields and clicks login; the result arrives asynchronously, so callers wait on a
	 * toast, dialog or menu count.
	 */
	static void login(AppRun run, LoginUi ui, String account, String password) {
		((EditText) ui.findViewById(R.id.user_edit)).setText(account);
		((EditText) ui.findViewById(R.id.passwd_edit)).setText(password);
		ui.findViewById(R.id.login).performClick();
	}

	/**
	 * Counts every LoginMenuUi the run has recorded, so a second menu can be told apart from the
	 * first. run.opened alone cannot do this.
	 */
	static int menus(AppRun run) {
		int n = 0;
		for (Object a : run.activities) if (a instanceof LoginMenuUi) n++;
		return n;
	}

	/** A row of the stored-accounts list the unfold button opens. */
	static View row(LoginUi ui) throws Exception {
		ui.findViewById(R.id.unfold).performClick();
		java.lang.reflect.Field f = LoginUi.class.getDeclaredField("mAccountsPop");
		f.setAccessible(true);
		ListView list = (ListView) ((PopupWindow) f.get(ui)).getContentView();
		// With two stored accounts the test expects a single row, and clicking it shows the
		// account not already in the edit box.
		assertEquals(1, list.getAdapter().getCount());
		return list.getAdapter().getView(0, null, list);
	}

	/** The saved account is refused at start (-1): the server's message, then the login form; logins from there. */
	@Test
	public void loginFormRefusesThenLogsInAndKeepsAccounts() throws Exception {
		// Account 999 is unknown to the stub server, so the automatic login at start is refused
		// with code -1.
		AppRun run = new AppRun().savedAccount("999");
		run.launch();
		run.until("the login form", run.opened(LoginUi.class));
		assertEquals("用户名或密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_content_tv)).getText().toString());
		LoginUi ui = run.last(LoginUi.class);
		ui.findViewById(R.id.setting).performClick();
		run.follow();
		assertNotNull(run.last(SettingActivity.class));
		// With the account field empty the click sets an error on that field and sends no request.
		ui.findViewById(R.id.login).performClick();
		assertEquals("请输入帐号", ((EditText) ui.findViewById(R.id.user_edit)).getError().toString());

		login(run, ui, "101", "123");
		// 123 is the wrong password for 101, so the server refuses it and only a toast appears.
		run.until("the server's answer", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		// 101 is logged in on another pad: asked, then forced; a caddie without a group goes to the menu.
		AppRun.request("/" + AppRun.COURSE + "/empLoginApp.htm?mid=padC&username=101&pwd=000000");
		login(run, ui, "101", "000000");
		run.until("the question", () -> ShadowDialog.getLatestDialog().findViewById(R.id.prompt_content_tv) != null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("该账号已在其他设备登录，是否强制登录？", ((TextView) ask.findViewById(R.id.prompt_content_tv)).getText().toString());
		ask.findViewById(R.id.prompt_ok_bt).performClick();
		// menus(run) == 1 is used instead of run.opened, because another menu opens later and is
		// counted as 2.
		run.until("the login menu", () -> menus(run) == 1);

		// The form again (as a logout opens it): the last account with its remembered password.
		ui = (LoginUi) run.start(new Intent(run.app, LoginUi.class));
		assertEquals("101", text(ui, R.id.user_edit));
		assertEquals("000000", text(ui, R.id.passwd_edit));
		login(run, ui, "103", "000000");
		run.until("the login menu", () -> menus(run) == 2);

		ui = (LoginUi) run.start(new Intent(run.app, LoginUi.class));
		// The test does not fix which stored account is prefilled, so other is derived; for
		// example, shown 103 gives other 101.
		String shown = text(ui, R.id.user_edit), other = shown.equals("101") ? "103" : "101";
		row(ui).findViewById(R.id.account).performClick();
		assertEquals(other, text(ui, R.id.user_edit));
		assertEquals("000000", text(ui, R.id.passwd_edit));
		// After the switch the row now lists the previously shown account, and deleting it removes
		// that account from the database.
		row(ui).findViewById(R.id.delete).performClick();
		assertNull(DBHelper.getInstance(run.app).getAccount(shown));
	}
}
