/*
 * Login screen that prefills the account and password from accounts stored through DBHelper,
 * offers a drop-down of other stored accounts to pick or delete, and submits credentials through
 * LoginAsy. On success it routes to LoginMenuUi, WaitingPlayUi or MainUi depending on the login
 * type and group state, starting the ping service for the last two, and then finishes. Result code
 * -4 asks for confirmation and resubmits with mode 1. Text watchers keep the password field and
 * remember-password box in step with the typed account, and clear the saved password once the
 * password text differs from it. The activity registers with MsgManager in onCreate and removes
 * itself in onDestroy.
 */
package com.galtavik.xygolf.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.AppManager;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.LoginAsy;
import com.galtavik.xygolf.bean.Account;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.ui.EnterUi;
import com.galtavik.xygolf.ui.more.LoginMenuUi;
import com.galtavik.xygolf.ui.more.SettingActivity;
import com.galtavik.xygolf.util.AboutPhone;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;

import java.util.List;

public class LoginUi extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Intent extra key holding the class name of the screen that opened this one; netChange
	 * compares it with EnterUi.
	 */
	public static final String SKIP_UI_NAME = "skip_ui_name";// 跳转到当前UI的界面名称

	private InputMethodManager imm;

	private EditText accountEt;
	private EditText passwordEt;

	private CheckBox rememberPdCB;
	private CheckBox autoLoginCB;
	private PopupWindow mAccountsPop;

	private ImageView accUnfoldIv;
	private ImageView deleteIV;
	private ImageView deletePasswordIV;

	private View pop_loc;
	private View mViewGroup;

	private ViewGroup accountVG;
	private String mSkipUiName;// 当前登录而跳转的UI界面名称

	private Account mAccount;// 自定义一个账户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The ping service is stopped while on this screen and restarted only on the success paths
		// that leave for WaitingPlayUi or MainUi.
		AppApplication.stopPingService(this);
		System.out.println("手机信息" + AboutPhone.getUser_Agent(LoginUi.this));
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Closes every other tracked activity so that this screen is the only one left.
		AppManager.getAppManager().finishAllUnless(this);
		setContentView(R.layout.login);
		// Registered under the class name key; onDestroy removes the same key.
		MsgManager.getInstance().addMsgListener(LoginUi.class.getName(), this);

		mSkipUiName = getIntent().getStringExtra(SKIP_UI_NAME);

		accountEt = (EditText) findViewById(R.id.user_edit);
		passwordEt = (EditText) findViewById(R.id.passwd_edit);
		rememberPdCB = (CheckBox) findViewById(R.id.is_remember_pd);
		autoLoginCB = (CheckBox) findViewById(R.id.is_auto_login);
		accUnfoldIv = (ImageView) findViewById(R.id.unfold);
		mViewGroup = findViewById(R.id.view_group);
		accountVG = (ViewGroup) findViewById(R.id.account_ll);
		deleteIV = (ImageView) findViewById(R.id.delete_account);
		deletePasswordIV = (ImageView) findViewById(R.id.delete_password);
		pop_loc = findViewById(R.id.pop_loc);
		deleteIV.setOnClickListener(this);
		accountEt.setOnTouchListener(this);
		passwordEt.setOnTouchListener(this);
		accUnfoldIv.setOnClickListener(this);
		deletePasswordIV.setOnClickListener(this);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.setting).setOnClickListener(this);
		// initData runs before the watchers are attached, so prefilling the fields does not
		// trigger them.
		initData();
		accountEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("onTextChanged--s=" + s + "   /n " + "start=" + start + "before=" + before + "   count=" + count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				System.out.println("beforeTextChanged--s=" + s + "   /n " + "start=" + start + "      after=" + after + "   count=" + count);
			}

			@Override
			public void afterTextChanged(Editable editable) {
				System.out.println("afterTextChanged--s=" + editable);
				// 根据输入的账号来更新密码输入框
				String account = editable.toString();
				// Empty text leaves the password field and both boxes as they are.
				if (!StringUtils.isEmpty(account)) {
					// 本地查找数据库
					Account account2 = DBHelper.getInstance(LoginUi.this).getAccount(account);
					if (account2 != null) {
						// The password is filled only when the remember flag is 1 and a non-empty
						// password is stored.
						if (account2.isRememberPd() == 1 && !StringUtils.isEmpty(account2.getPassword())) {
							passwordEt.setText(account2.getPassword());
						} else {
							passwordEt.setText("");
						}
						rememberPdCB.setChecked(account2.isRememberPd() == 1 ? true : false);
					} else {
						// 清空密码
						passwordEt.setText("");
						// An account with no local record also unticks both boxes.
						rememberPdCB.setChecked(false);
						autoLoginCB.setChecked(false);
					}
				}
			}
		});
		passwordEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// 密码被修改后清除本地保存的密码
				Account account = DBHelper.getInstance(LoginUi.this).getAccount(accountEt.getText().toString().trim());
				if (account != null) {
					if (!s.toString().equals(account.getPassword())) {
						// Clears the stored password both in the database row and in the app
						// parameter "password".
						DBHelper.getInstance(LoginUi.this).updateAccount(accountEt.getText().toString().trim(), "");
						AppConfig.setAppParams(LoginUi.this, "password", "");
					}
				}

			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The first returned account prefills the form.
		List<Account> accounts = DBHelper.getInstance(LoginUi.this).getAccounts(3);
		if (accounts != null && accounts.size() > 0) {
			Account account = accounts.get(0);
			accountEt.setText(account.getAccount());
			if (account.isRememberPd() == 1 && !StringUtils.isEmpty(account.getPassword())) {
				passwordEt.setText(account.getPassword());
			} else {
				passwordEt.setText("");
				rememberPdCB.setChecked(false);
			}
			// 有记住的账号
			if (accounts != null && accounts.size() == 1 && accounts.get(0).getAccount().equals(account.getAccount())) {
				deleteIV.setVisibility(View.VISIBLE);
				accUnfoldIv.setVisibility(View.GONE);
			} else {
				deleteIV.setVisibility(View.GONE);
				accUnfoldIv.setVisibility(View.VISIBLE);
			}
			// The remember box finally follows the stored flag, whichever branch above ran.
			rememberPdCB.setChecked(account.isRememberPd() == 1 ? true : false);
		} else {
			accountEt.setText("");
			passwordEt.setText("");
			rememberPdCB.setChecked(false);
			autoLoginCB.setChecked(false);
			deleteIV.setVisibility(View.GONE);
			accUnfoldIv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.delete_account:
			// The account is read before the field is cleared, because the delete call needs it.
			String account = accountEt.getText().toString().trim();
			accountEt.setText("");
			passwordEt.setText("");
			DBHelper.getInstance(LoginUi.this).deleteAccount(account);
			break;
		case R.id.delete_password:
			passwordEt.setText("");
			DBHelper.getInstance(LoginUi.this).updateAccount(accountEt.getText().toString().trim(), "");
			AppConfig.setAppParams(LoginUi.this, "password", "");

			break;
		case R.id.login:
			login();
			break;
		case R.id.unfold:
			// The unfold icon toggles the popup: a click dismisses it if it is showing and
			// rebuilds it otherwise.
			if (mAccountsPop != null && mAccountsPop.isShowing()) {
				mAccountsPop.dismiss();
			} else {
				showAccountsPopup();
			}
			break;
		case R.id.setting:
			startActivity(new Intent(LoginUi.this, SettingActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 显示帐号列表，用于选择本地存储的帐号
	 */
	private void showAccountsPopup() {
		// The account currently typed is removed from the list, so the popup lists only the other
		// accounts and is not shown when none remain.
		List<Account> accounts = DBHelper.getInstance(LoginUi.this).getAccounts(3);
		String account = accountEt.getText().toString().trim();
		for (Account accountInfo : accounts) {
			if (accountInfo.getAccount().equals(account)) {
				accounts.remove(accountInfo);
				break;
			}
		}
		if (accounts != null && accounts.size() > 0) {
			View view = getAccounListView(accounts);
			view.setFocusableInTouchMode(false);
			mAccountsPop = new PopupWindow(this);
			mAccountsPop.setContentView(view);
			mAccountsPop.setFocusable(true);
			mAccountsPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_input_bg));
			mAccountsPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// The popup is as wide as the account row and drops down under pop_loc.
			mAccountsPop.setWidth(accountVG.getWidth());
			mAccountsPop.showAsDropDown(pop_loc);
		}
	}

	/**
	 * 获取帐号列表
	 * 
	 * @return 帐号列表view
	 */
	private View getAccounListView(List<Account> list) {
		View view = View.inflate(this, R.layout.account_unfold_list, null);
		// The cast relies on the root of account_unfold_list being a ListView.
		ListView listView = (ListView) view;
		listView.setAdapter(new AccountAdapter(list));
		return view;
	}

	/**
	 * 帐号列表的适配器---下拉框
	 */
	class AccountAdapter extends BaseAdapter {
		private List<Account> accounts;

		public AccountAdapter(List<Account> accounts) {
			this.accounts = accounts;
		}

		@Override
		public int getCount() {
			return accounts != null ? accounts.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh; convertView is not reused.
			View view = View.inflate(LoginUi.this, R.layout.account_list_item, null);
			TextView accountTv = (TextView) view.findViewById(R.id.account);
			ImageView deleteIv = (ImageView) view.findViewById(R.id.delete);
			final Account account = accounts.get(position);
			accountTv.setText(account.getAccount());
			accountTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mAccountsPop != null && mAccountsPop.isShowing()) {
						// Setting the account text fires the account watcher, which fills the
						// password and remember box for the chosen account.
						accountEt.setText(account.getAccount());
						mAccountsPop.dismiss();
					}
				}
			});
			deleteIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removes the account from the popup list and from the database, and closes
					// the popup.
					accounts.remove(account);
					mAccountsPop.dismiss();
					notifyDataSetChanged();
					DBHelper.getInstance(LoginUi.this).deleteAccount(account.getAccount());
				}
			});
			return view;
		}

	}

	private void login() {
		String accountValue = accountEt.getText().toString();
		// The account is checked before the password, so only one error is shown at a time.
		if (StringUtils.isEmpty(accountValue)) {
			accountEt.setError(Html.fromHtml("<font color=#E10979>请输入帐号</font>"));
			return;
		}

		String passwordValue = passwordEt.getText().toString();
		if (StringUtils.isEmpty(passwordValue)) {
			passwordEt.setError(Html.fromHtml("<font color=#E10979>请输入密码</font>"));
			return;
		}

		mAccount = new Account();
		mAccount.setAccount(accountValue);
		mAccount.setPassword(passwordValue);
		// Every submitted account is flagged to remember its password.
		mAccount.setRememberPd(1);// 保存密码到本地

		LoginAsy loginAsy = new LoginAsy(LoginUi.this, true, successLogin, failureLogin);
		// mAccount is kept in a field so that the -4 retry in failureLogin can resubmit it with
		// mode 1.
		loginAsy.executeAsy(mAccount, 0);
	}

	/**
	 * 登录成功回调句柄
	 */
	private OnHandleObjListener successLogin = new OnHandleObjListener() {
		@Override
		public void onHandle(Object data) {
			// Caddie login: with no group, go to the menu; with a group whose depsta is 0, go to
			// the waiting screen; otherwise go to the main screen.
			if (AppApplication.context().isCaddieLogin()) {
				if (AppApplication.context().getGolfGroup() == null) {
					//球童到登录菜单列表页面
					Intent intent = new Intent(LoginUi.this, LoginMenuUi.class);
					startActivity(intent);
				}else if (AppApplication.context().getGolfGroup() != null&&AppApplication.context().getGolfGroup().getDepsta()==0) {
					//待球列表 跳转到 待球页面
					AppApplication.startPingService(LoginUi.this);
					Intent intent = new Intent(LoginUi.this, WaitingPlayUi.class);
					intent.putExtra("data", AppApplication.context().getGolfGroup());
					startActivity(intent);
				}else{
					//其他状态
					AppApplication.startPingService(LoginUi.this);
					Intent intent = new Intent(LoginUi.this, MainUi.class);
					startActivity(intent);
				}
				
				
			} else {
				//员工直接到主页面
				AppApplication.startPingService(LoginUi.this);
				Intent intent = new Intent(LoginUi.this, MainUi.class);
				startActivity(intent);
			}
			
			// Finishing after any of the starts means Back does not return to the login screen.
			finish();
		}
	};
	OnHandleObjListener failureLogin = new OnHandleObjListener() {
		@Override
		public void onHandle(Object data) {
			HttpResult resule = (HttpResult) data;
			if (resule != null) {
				// -4 shows a confirm dialog whose OK resubmits the same account with mode 1, using
				// a new LoginAsy with the same callbacks.
				if (resule.getCode() == -4) {
					CommonConfirmAlert.showOkCancletAlert(LoginUi.this, "温馨提醒", resule.getMsg(), "确定", new OnHandleListener() {
						@Override
						public void onHandle() {
							new LoginAsy(LoginUi.this, true, successLogin, failureLogin).executeAsy(mAccount, 1);
						}
					});
				} else {
					if (data != null) {
						Toast.makeText(LoginUi.this, resule.getMsg(), Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// A null result means no usable server reply, so a generic communication error
				// toast is shown.
				Toast.makeText(LoginUi.this, "与服务器通信异常", Toast.LENGTH_LONG).show();
			}

		}
	};
	
	/**
	 * Ensures netChange performs the automatic login at most once.
	 */
	private boolean isNeedLogin=true;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN, hides the soft keyboard when isShouldHideInput approves, then dispatches
		// normally. Other actions go to the window first and fall back to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}

		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the EditText still handle the touch itself.
		super.onTouchEvent(event);
		switch (v.getId()) {
		case R.id.passwd_edit:
		}
		return false;
	}

	@Override
	public void netChange(boolean networkIsAvailable) {
		// 当网络恢复并且是从EnterUi跳转进入时才自动执行一次登录
		if (networkIsAvailable && EnterUi.class.getName().equals(mSkipUiName)&&isNeedLogin) {
			login();
			isNeedLogin=false;
		}
	}

	@Override
	public void onDestroy() {
		// Removes the listener under the same key it was registered with in onCreate.
		MsgManager.getInstance().removeMsgListener(LoginUi.class.getName());
		super.onDestroy();
	}

}
