/*
 * Hosts the scorecard screen. onCreate puts a UserIntegralFragment into integral_content, tagged
 * with its class name and with no back-stack entry. The FragmentHandleInterface methods let child
 * fragments swap screens in that same container.
 */
package com.galtavik.xygolf.ui.integral;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.FragmentHandleInterface;

/**
 * 记分卡
 */
public class IntegralCardActivity extends BaseActivity implements FragmentHandleInterface{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_card);
		initViews();
		initData();
	}
	
	private void initViews(){
		UserIntegralFragment fragment = new UserIntegralFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.integral_content,fragment, UserIntegralFragment.class.getName());
		transaction.commit();
	}
	
	private void initData(){
		
	}

	// UserIntegralFragment is a BaseFragment, whose host must implement FragmentHandleInterface:
	// the card screen opens each customer's scorecard over the list in integral_content.
	@Override
	public void chaildAttachFragment(Fragment fragment, String tag, boolean enanbleBackStack) {
		// Attaching is done as a replace, so the fragment shown before is taken out of the
		// container instead of being kept beneath.
		chaildRelpaceFragment(fragment, tag, R.id.integral_content, enanbleBackStack);
	}

	@Override
	public void chaildDetachFragment(Fragment fragment) {
		doBackPressed(fragment);
	}

	@Override
	public void chaildRelpaceFragment(Fragment fragment, String tag, boolean enanbleBackStack) {
		chaildRelpaceFragment(fragment, tag, R.id.integral_content, enanbleBackStack);
	}

	@Override
	public void chaildRelpaceFragment(Fragment fragment, String tag, int ruleId, boolean enableBackStack) {
		// Replaces whatever occupies ruleId. With enableBackStack the entry is named by the tag
		// and a back press restores the previous fragment; without it, the replaced fragment is
		// not restored.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(ruleId, fragment, tag);
		if (enableBackStack) {
			transaction.addToBackStack(tag);
		}
		transaction.commit();
	}

	@Override
	public Fragment getFragmentByTag(String tag) {
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Override
	public void doBackPressed(Fragment fragment) {
		// The fragment argument is not used. If the back stack has an entry, the latest one is
		// popped; if it is empty, as on the first screen added without an entry, the activity
		// finishes.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	@Override
	public BaseFragment getSelectedFragment() {
		// Returns whatever fragment sits in integral_content, and the cast requires that fragment
		// to be a BaseFragment.
		return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.integral_content);
	}

	@Override
	public void showNotifiView(CharSequence title, CharSequence msg) {
		// Shows the title and message joined by a full-width colon as a long toast.
		Toast.makeText(this, title + "：" + msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Unread-count changes have no effect on this screen.
	 */
	@Override
	public void otherImUnreadChanged() {
	}

	@Override
	public void eventUnreadChanged() {
	}
}
