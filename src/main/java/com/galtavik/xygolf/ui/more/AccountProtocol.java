/*
 * Shows the account agreement from a string resource, under a title bar whose back button closes
 * the screen.
 */
package com.galtavik.xygolf.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.BaseActivity;

/**
 * 账号协议
 */
public class AccountProtocol extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_protocol);
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText("账号协议");
		ImageButton leftButton = (ImageButton) findViewById(R.id.title_left);
		leftButton.setImageResource(R.drawable.all_imageview_back_selecter);
		leftButton.setOnClickListener(this);
		TextView protocolTv = (TextView) findViewById(R.id.protocol_tv);
		// The wording lives in the account_protocol string resource, so it changes without code
		// changes.
		protocolTv.setText(R.string.account_protocol);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and other clicks are ignored.
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}
}
