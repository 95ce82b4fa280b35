/*
 * Contract a fragment-hosting activity provides so that its fragments can change the fragment
 * stack, find other fragments by tag and handle back presses through the host; the boolean
 * arguments decide whether a transaction can be undone from the back stack.
 */
package com.galtavik.xygolf.ui;

import android.support.v4.app.Fragment;

/**
 * 处理fragment相关的类
 */
public interface FragmentHandleInterface {
	public void chaildAttachFragment(Fragment fragment, String tag, boolean enanbleBackStack);

	public void chaildDetachFragment(Fragment fragment);

	public void chaildRelpaceFragment(Fragment fragment, String tag, boolean enanbleBackStack);

	public void chaildRelpaceFragment(Fragment fragment, String tag, int ruleId, boolean enableBackStack);

	public Fragment getFragmentByTag(String tag);

	public void doBackPressed(Fragment fragment);

	public BaseFragment getSelectedFragment();

	public void showNotifiView(CharSequence title, CharSequence msg);
	
	public void otherImUnreadChanged();					// 未读会话消息发生变化了
	
	public void eventUnreadChanged();
}
