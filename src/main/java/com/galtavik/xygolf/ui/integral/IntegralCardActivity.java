package com.galtavik.xygolf.ui.integral;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.BaseActivity;

/**
 * 记分卡
 */
public class IntegralCardActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_card);
		initViews();
		initData();
	}
	
	/**
	 * Adds the scoring fragment into integral_content, tagged with its class name so it can be
	 * found by tag.
	 */
	private void initViews(){
		UserIntegralFragment fragment = new UserIntegralFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.integral_content,fragment, UserIntegralFragment.class.getName());
		transaction.commit();
	}
	
	/**
	 * Nothing to load yet.
	 */
	private void initData(){
		
	}
}
