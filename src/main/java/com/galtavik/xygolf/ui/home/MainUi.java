/*
 * Hosts the main screen: a row of bottom tabs chosen by login role, a menu of extra functions, and
 * a stack of fragments in the main_content container. Each tab maps a menu code to a BaseFragment
 * flag, and tab fragments are created once and then hidden or shown. Menu items and other screens
 * are pushed on top through chaildAttachFragment and tracked in mAttachedFragments. closeFragment
 * unwinds that list, popping back stack entries where it can, and both selectTab and the back key
 * go through it. Unread counts from the database are drawn as badges on the message and to-do
 * tabs.
 */
package com.galtavik.xygolf.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConstant;
import com.galtavik.xygolf.AppManager;
import com.galtavik.xygolf.CruiseManager;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.ExitLoginAsy;
import com.galtavik.xygolf.bean.Account;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.FragmentHandleInterface;
import com.galtavik.xygolf.ui.caddie.SlowBallAlertActivity;
import com.galtavik.xygolf.ui.chat.ChatManager;
import com.galtavik.xygolf.ui.event.BindCarFragment;
import com.galtavik.xygolf.ui.im.GroupsInfoFragment;
import com.galtavik.xygolf.ui.integral.RaceAchievementListFragment;
import com.galtavik.xygolf.ui.integral.UserIntegralFragment;
import com.galtavik.xygolf.ui.more.GroupInfoFragment;
import com.galtavik.xygolf.ui.more.SettingActivity;
import com.galtavik.xygolf.util.OnHandleListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面：底部为页签，菜单layout_main_menu为AppConstant.MenuOperationCode的各项。
 * 球童登录页签为1-5，巡场及其他岗位为6-9(见BaseFragment.newInstance)。
 */
public class MainUi extends BaseActivity implements FragmentHandleInterface, View.OnClickListener {

	/**
	 * 聊天界面按这两个tag找会话列表
	 */
	public static final String TAG_IM = "IM";
	/**
	 * getTabTag gives TAG_IM to flag 2 and this tag to flag 7; every other tab gets tab_ plus its
	 * flag.
	 */
	public static final String TAG_PATROL_IM = "patro_im";

	/**
	 * 页签：菜单code -> BaseFragment.newInstance的flag，按显示顺序
	 */
	private Map<Integer, Integer> mTabFlags = new LinkedHashMap<Integer, Integer>();
	/**
	 * Keyed by fragment flag, not menu code, so the badge code can reach tabs 2, 4 and 7; only the
	 * current role's flags are present, so lookups for the other role's flags return null.
	 */
	private Map<Integer, View> mTabViews = new LinkedHashMap<Integer, View>();
	/**
	 * Filled lazily by selectTab and never removed, so each tab keeps one fragment for the life of
	 * the activity.
	 */
	private Map<Integer, BaseFragment> mTabFragments = new LinkedHashMap<Integer, BaseFragment>();
	/**
	 * The tab fragment now shown; getTopFragment falls back to it when nothing is attached on top.
	 */
	private BaseFragment mSelectedFragment;

	/**
	 * chaildAttachFragment加在页签之上的fragment，最后一个在最上面
	 */
	private List<Fragment> mAttachedFragments = new ArrayList<Fragment>();

	private LinearLayout mTabsLl;
	private LinearLayout mMenuLl;
	private Dialog mExitDlg;
	private Dialog mLogoutDlg;
	/**
	 * Created with the activity, so posted refreshes run on its thread after the current callback
	 * returns.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().finishAllUnless(this);
		setContentView(R.layout.main_ui);
		mTabsLl = (LinearLayout) findViewById(R.id.main_tabs);
		mMenuLl = (LinearLayout) findViewById(R.id.layout_main_menu);

		boolean isCaddie = AppApplication.context().isCaddieLogin();
		// Insertion order into the LinkedHashMap becomes the left-to-right tab order built below.
		if (isCaddie) {
			mTabFlags.put(AppConstant.MenuOperationCode.PLAY_BALL_PROGRESS, 1);
			mTabFlags.put(AppConstant.MenuOperationCode.OTHER_COMMUNICATIONS, 2);
			mTabFlags.put(AppConstant.MenuOperationCode.HOLE_INTRODUCED, 3);
			mTabFlags.put(AppConstant.MenuOperationCode.TRANSACTION_LIST, 4);
			mTabFlags.put(AppConstant.MenuOperationCode.PERSONAL_CENTER, 5);
		} else {
			mTabFlags.put(AppConstant.MenuOperationCode.CRUISE_MANAGE, 6);
			mTabFlags.put(AppConstant.MenuOperationCode.PATROL_COMMUNICATIONS, 7);
			mTabFlags.put(AppConstant.MenuOperationCode.GROUP_LIST, 8);
			mTabFlags.put(AppConstant.MenuOperationCode.PERSONAL_CENTER, 9);
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (Map.Entry<Integer, Integer> entry : mTabFlags.entrySet()) {
			View tab = inflater.inflate(R.layout.main_tab_item, mTabsLl, false);
			((TextView) tab.findViewById(R.id.tab_name)).setText(getMenuName(entry.getKey()));
			// The menu code is stored as the tag so onClick can tell tabs from menu items with one
			// handler.
			tab.setTag(entry.getKey());
			tab.setOnClickListener(this);
			mTabsLl.addView(tab);
			// Indexed by flag for selectTab and showBadge; e.g. the caddie's TRANSACTION_LIST tab
			// is stored under 4.
			mTabViews.put(entry.getValue(), tab);
		}

		// 菜单：页签以外的功能
		List<Integer> menus = new ArrayList<Integer>();
		if (isCaddie) {
			menus.add(AppConstant.MenuOperationCode.BALL_CAR_BINDING);
			menus.add(AppConstant.MenuOperationCode.SLOW_BALL_ALERT);
			menus.add(AppConstant.MenuOperationCode.PERSONAL_ACHIEVEMENT);
		}
		// 球包信息：球童看本组(GroupInfoFragment)，巡场看全部客户组(GroupsInfoFragment)
		menus.add(AppConstant.MenuOperationCode.CUSTOMER_GROUP_INFO);
		menus.add(AppConstant.MenuOperationCode.RACE_RESULTS);
		menus.add(AppConstant.MenuOperationCode.SETTING);
		menus.add(AppConstant.MenuOperationCode.LOGOUT);
		for (Integer code : menus) {
			View item = inflater.inflate(R.layout.main_menu_item, mMenuLl, false);
			((TextView) item.findViewById(R.id.menu_name)).setText(getMenuName(code));
			item.setTag(code);
			item.setOnClickListener(this);
			mMenuLl.addView(item);
		}
		// 球童的菜单在地图加载完成后由HoleIntroductionFragment显示
		mMenuLl.setVisibility(isCaddie ? View.GONE : View.VISIBLE);

		if (AppApplication.context().isPatrolLogin()) {
			CruiseManager.getInstance().setLogin(true);
		}

		// 默认显示地图
		selectTab(isCaddie ? 3 : 6);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both listeners exist only between onResume and onPause under the same key, so counts are
		// reread here to catch changes made while paused.
		MsgManager.getInstance().addMsgListener(MainUi.class.getName(), this);
		ChatManager.getInstance().addChatListener(MainUi.class.getName(), this);
		otherImUnreadChanged();
		eventUnreadChanged();
	}

	@Override
	protected void onPause() {
		MsgManager.getInstance().removeMsgListener(MainUi.class.getName());
		ChatManager.getInstance().removeChatListener(MainUi.class.getName());
		super.onPause();
	}

	/**
	 * Unknown codes give an empty string, so a tab or menu item with an unlisted code shows no
	 * text.
	 */
	private String getMenuName(int code) {
		switch (code) {
		case AppConstant.MenuOperationCode.BALL_CAR_BINDING:
			return "球车绑定";
		case AppConstant.MenuOperationCode.HOLE_INTRODUCED:
			return "球洞介绍";
		case AppConstant.MenuOperationCode.MEASURING_DISTANCE:
			return "测距";
		case AppConstant.MenuOperationCode.PLAY_BALL_PROGRESS:
			return "打球进度";
		case AppConstant.MenuOperationCode.SLOW_BALL_ALERT:
			return "慢球告警";
		case AppConstant.MenuOperationCode.PERSONAL_ACHIEVEMENT:
			return "个人成绩";
		case AppConstant.MenuOperationCode.RACE_RESULTS:
			return "比赛成绩";
		case AppConstant.MenuOperationCode.PERSONAL_CENTER:
			return "个人中心";
		case AppConstant.MenuOperationCode.SETTING:
			return "设置";
		case AppConstant.MenuOperationCode.LOGOUT:
			return "退出";
		case AppConstant.MenuOperationCode.PATROL_COMMUNICATIONS:
			return "巡场交流";
		case AppConstant.MenuOperationCode.TRANSACTION_LIST:
			return "待办列表";
		case AppConstant.MenuOperationCode.OTHER_COMMUNICATIONS:
			return "消息";
		case AppConstant.MenuOperationCode.CUSTOMER_GROUP_INFO:
			return "球包信息";
		case AppConstant.MenuOperationCode.CRUISE_MANAGE:
			return "巡航管理";
		case AppConstant.MenuOperationCode.GROUP_LIST:
			return "球包列表";
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		// Only views tagged with an Integer menu code are handled; anything else is ignored.
		Object tag = v.getTag();
		if (!(tag instanceof Integer)) {
			return;
		}
		int code = (Integer) tag;
		// Tab codes are checked before the switch; e.g. a caddie tapping HOLE_INTRODUCED gets
		// selectTab(3).
		if (mTabFlags.containsKey(code)) {
			selectTab(mTabFlags.get(code));
			return;
		}
		switch (code) {
		// Fragment items go on top of the current tab with a back stack entry; activity items
		// leave the fragment stack untouched.
		case AppConstant.MenuOperationCode.BALL_CAR_BINDING:
			chaildAttachFragment(BindCarFragment.newInstance(null), BindCarFragment.class.getName(), true);
			break;
		case AppConstant.MenuOperationCode.SLOW_BALL_ALERT:
			startActivity(new Intent(this, SlowBallAlertActivity.class));
			break;
		case AppConstant.MenuOperationCode.PERSONAL_ACHIEVEMENT:
			chaildAttachFragment(new UserIntegralFragment(), UserIntegralFragment.class.getName(), true);
			break;
		case AppConstant.MenuOperationCode.RACE_RESULTS:
			chaildAttachFragment(new RaceAchievementListFragment(),
					RaceAchievementListFragment.class.getName(), true);
			break;
		case AppConstant.MenuOperationCode.CUSTOMER_GROUP_INFO:
			if (AppApplication.context().isCaddieLogin()) {
				chaildAttachFragment(GroupInfoFragment.newInstance(), GroupInfoFragment.class.getName(), true);
			} else {
				chaildAttachFragment(GroupsInfoFragment.newInstance(), GroupsInfoFragment.class.getName(), true);
			}
			break;
		case AppConstant.MenuOperationCode.SETTING:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case AppConstant.MenuOperationCode.LOGOUT:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * 与个人中心的退出登录相同
	 */
	private void logout() {
		// Avoids stacking a second confirm dialog while one is already showing.
		if (mLogoutDlg == null || !mLogoutDlg.isShowing()) {
			mLogoutDlg = CommonConfirmAlert.showOkCancletAlert(this, getString(R.string.prompt), "您确定退出登录吗？",
					"退出", new OnHandleListener() {

						@Override
						public void onHandle() {
							// The exit request is only started here; the account write-back and
							// app-level logout follow at once in the same handler.
							new ExitLoginAsy(MainUi.this, false).executeAsy();
							Account account = DBHelper.getInstance(MainUi.this).getLastLoginAccount();
							if (account != null) {
								DBHelper.getInstance(MainUi.this).updateAccount(account);
							}
							AppApplication.context().logout(MainUi.this);
						}
					});
		}
	}

	/**
	 * 切换页签；页签fragment只创建一次，之后隐藏/显示，保留各自状态(如地图)
	 */
	private void selectTab(int flag) {
		// 先关闭页签上打开的界面
		for (int i = mAttachedFragments.size() - 1; i >= 0; i--) {
			// Closes from the top down; each closeFragment call removes its entry, and iterating
			// downward keeps the remaining indexes valid.
			closeFragment(mAttachedFragments.get(i));
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (mSelectedFragment != null) {
			ft.hide(mSelectedFragment);
		}
		// First visit creates and adds the fragment with the tag from getTabTag; later visits only
		// show it, all in the same transaction as the hide.
		BaseFragment fragment = mTabFragments.get(flag);
		if (fragment == null) {
			fragment = BaseFragment.newInstance(this, flag);
			mTabFragments.put(flag, fragment);
			ft.add(R.id.main_content, fragment, getTabTag(flag));
		} else {
			ft.show(fragment);
		}
		ft.commit();
		// Set right after commit, which only schedules the transaction, so getTopFragment sees the
		// new tab at once.
		mSelectedFragment = fragment;
		for (Map.Entry<Integer, View> entry : mTabViews.entrySet()) {
			// Only the tab whose flag matches gets the selected background; every other tab gets
			// the unselected one.
			entry.getValue().setBackgroundColor(entry.getKey() == flag ? 0xff2e7d32 : 0xff37474f);
		}
	}

	/**
	 * Message tabs get fixed tags so other screens can find them with getFragmentByTag; e.g. flag
	 * 3 becomes tab_3.
	 */
	private String getTabTag(int flag) {
		switch (flag) {
		case 2:
			return TAG_IM;
		case 7:
			return TAG_PATROL_IM;
		default:
			return "tab_" + flag;
		}
	}

	/**
	 * 最上面显示的fragment
	 */
	private Fragment getTopFragment() {
		if (mAttachedFragments.size() > 0) {
			return mAttachedFragments.get(mAttachedFragments.size() - 1);
		}
		// Null only before the first selectTab.
		return mSelectedFragment;
	}

	@Override
	public void chaildAttachFragment(Fragment fragment, String tag, boolean enanbleBackStack) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Hiding the current top leaves only the new fragment visible in the shared container
		// while the one below keeps its state.
		Fragment top = getTopFragment();
		if (top != null) {
			ft.hide(top);
		}
		ft.add(R.id.main_content, fragment, tag);
		if (enanbleBackStack) {
			// The tag doubles as the back stack entry name, which closeFragment compares when no
			// transaction id was stored.
			ft.addToBackStack(tag);
		}
		// commit returns the back stack id when addToBackStack was called and a negative value
		// otherwise; BaseFragments keep it so closeFragment can pop exactly this entry.
		int id = ft.commit();
		if (fragment instanceof BaseFragment) {
			((BaseFragment) fragment).setAddTransactionId(id);
		}
		// Appended last, so it becomes the top for getTopFragment and onBackPressed.
		mAttachedFragments.add(fragment);
	}

	@Override
	public void chaildDetachFragment(Fragment fragment) {
		closeFragment(fragment);
	}

	@Override
	public void chaildRelpaceFragment(Fragment fragment, String tag, boolean enanbleBackStack) {
		chaildRelpaceFragment(fragment, tag, R.id.main_content, enanbleBackStack);
	}

	/**
	 * 在ruleId容器中替换；只用commit()，容器可能是正在创建的fragment的view。
	 * 事件聊天(tag为evecod)的"<evecod>_info"放进该聊天自己的容器，随聊天一起关闭
	 */
	@Override
	public void chaildRelpaceFragment(Fragment fragment, String tag, int ruleId, boolean enableBackStack) {
		// E.g. tag ABC_info looks up fragment ABC; if found, the replace goes into that fragment's
		// child manager, otherwise into the activity's manager.
		Fragment chat = tag.endsWith("_info") ? getFragmentByTag(tag.substring(0, tag.length() - "_info".length())) : null;
		FragmentTransaction ft = (chat != null ? chat.getChildFragmentManager() : getSupportFragmentManager()).beginTransaction();
		ft.replace(ruleId, fragment, tag);
		if (enableBackStack) {
			ft.addToBackStack(tag);
		}
		ft.commit();
	}

	@Override
	public Fragment getFragmentByTag(String tag) {
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Override
	public void doBackPressed(final Fragment fragment) {
		if (fragment == null) {
			return;
		}
		// Fragments that ask for a warning close only after the user confirms in a dialog.
		if (fragment instanceof BaseFragment && ((BaseFragment) fragment).needFinishWarning()) {
			CommonConfirmAlert.showOkCancletAlert(this, getString(R.string.prompt), "确定要退出当前页面吗？", "退出",
					new OnHandleListener() {

						@Override
						public void onHandle() {
							closeFragment(fragment);
						}
					});
			return;
		}
		closeFragment(fragment);
	}

	/**
	 * 关闭fragment：加入回退栈的弹出，否则移除；其上的也一起关闭
	 */
	private void closeFragment(Fragment fragment) {
		// Fragments not in the attached list, such as tab fragments, are ignored.
		int index = mAttachedFragments.indexOf(fragment);
		if (index < 0) {
			return;
		}
		// Everything above the target is closed first, topmost first, so the list and the back
		// stack unwind in order.
		for (int i = mAttachedFragments.size() - 1; i > index; i--) {
			closeFragment(mAttachedFragments.get(i));
		}
		mAttachedFragments.remove(index);
		FragmentManager fm = getSupportFragmentManager();
		// An inclusive pop of the stored id also pops any entries added after it, and reversing
		// the transaction undoes the hide done on attach.
		if (fragment instanceof BaseFragment && ((BaseFragment) fragment).getAddTransactionId() >= 0) {
			fm.popBackStack(((BaseFragment) fragment).getAddTransactionId(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return;
		}
		// Without an id, the fragment is popped only if it names the newest back stack entry.
		if (fm.getBackStackEntryCount() > 0
				&& fragment.getTag() != null
				&& fragment.getTag().equals(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName())) {
			fm.popBackStack();
			return;
		}
		// Otherwise it is removed directly and the new top, found after the list removal above, is
		// shown again to undo the earlier hide.
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(fragment);
		Fragment top = getTopFragment();
		if (top != null) {
			ft.show(top);
		}
		ft.commit();
	}

	@Override
	public BaseFragment getSelectedFragment() {
		return mSelectedFragment;
	}

	@Override
	public void showNotifiView(CharSequence title, CharSequence msg) {
		Toast.makeText(this, title + "：" + msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void otherImUnreadChanged() {
		// One count of all other-chat unread messages goes to both message tabs, flags 2 and 7;
		// only the current role's tab exists, and showBadge skips the null one.
		int count = DBHelper.getInstance(this).getAllOtherUnreadCount(
				AppApplication.context().getLoginCleckCode());
		showBadge(mTabViews.get(2), count);
		showBadge(mTabViews.get(7), count);
	}

	@Override
	public void eventUnreadChanged() {
		int count = DBHelper.getInstance(this).getAllEventUnreadCount(
				AppApplication.context().getGroupCode(), AppApplication.context().getLoginCleckCode());
		// Event unread count for the group and login goes on the to-do tab, flag 4, which exists
		// only for caddies.
		showBadge(mTabViews.get(4), count);
	}

	private void showBadge(View tab, int count) {
		if (tab == null) {
			return;
		}
		TextView badge = (TextView) tab.findViewById(R.id.tab_badge);
		if (count > 0) {
			// E.g. 5 shows 5 and 150 shows 99+; zero or negative hides the badge.
			badge.setText(count > 99 ? "99+" : String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	/**
	 * 消息在通知之后才写入数据库，未读数稍后再取
	 */
	@Override
	public void receiveMsg(ChatMsg msg, boolean isActive) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				otherImUnreadChanged();
				eventUnreadChanged();
			}
		});
	}

	@Override
	public void updateEvent(EventBean eventBean) {
		eventUnreadChanged();
	}

	@Override
	public void onBackPressed() {
		// Back closes the top attached fragment first; only with none attached does it ask to
		// leave the app.
		if (mAttachedFragments.size() > 0) {
			doBackPressed(mAttachedFragments.get(mAttachedFragments.size() - 1));
			return;
		}
		if (mExitDlg == null || !mExitDlg.isShowing()) {
			mExitDlg = CommonConfirmAlert.showOkCancletAlert(this, getString(R.string.prompt), "确定要退出巡鹰高尔夫吗？",
					"退出", new OnHandleListener() {

						@Override
						public void onHandle() {
							finish();
						}
					});
		}
	}
}
