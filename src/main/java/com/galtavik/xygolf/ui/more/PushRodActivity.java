/*
 * Provides a small screen whose root area, cancel control and confirm control all share one click
 * listener. Each of the three simply closes the activity.
 */
package com.galtavik.xygolf.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavik.xygolf.R;

public class PushRodActivity extends Activity{
	
	private LinearLayout rootView;
	private TextView cacle;
	private TextView sure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pushrod_layout);
        initView();

	}

	private void initView() {
		rootView = (LinearLayout) findViewById(R.id.pushRody_rootView);
		cacle = (TextView) findViewById(R.id.cacle);
		sure = (TextView) findViewById(R.id.sure);
		
		rootView.setOnClickListener(onClickListener);
		cacle.setOnClickListener(onClickListener);
		sure.setOnClickListener(onClickListener);
	}
	
	/**
	 * Each handled id only calls finish, so the confirm control and the cancel control act the
	 * same; any other id is ignored.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.pushRody_rootView:
				finish();
				break;
			case R.id.cacle:
				finish();
				break;
			case R.id.sure:

				finish();
				break;
			}
		}
	};
}
