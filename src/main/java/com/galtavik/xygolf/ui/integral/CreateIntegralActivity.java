/*
 * Form for a new customer before a score is created. The caller starts it for a result, and submit
 * packs a Customer into the result Intent under extra "user". Back finishes without setting a
 * result, so the caller gets RESULT_CANCELED. Only the card number is required, and the name may
 * be empty.
 */
package com.galtavik.xygolf.ui.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.util.StringUtils;

import java.io.Serializable;

/**
 * 新建成绩：填写新客户的卡号、姓名和性别，以extra "user"返回Customer
 */
public class CreateIntegralActivity extends BaseActivity implements View.OnClickListener {

	private EditText mCardNumEt;
	private EditText mNameEt;
	private RadioGroup mSexRg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_integral);
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText("新建成绩");
		ImageButton leftButton = (ImageButton) findViewById(R.id.title_left);
		leftButton.setImageResource(R.drawable.all_imageview_back_selecter);
		leftButton.setOnClickListener(this);
		mCardNumEt = (EditText) findViewById(R.id.card_num_et);
		mNameEt = (EditText) findViewById(R.id.name_et);
		mSexRg = (RadioGroup) findViewById(R.id.sex_rg);
		// Submit and back share one onClick switch on the view id.
		findViewById(R.id.create_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.create_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String cardNum = mCardNumEt.getText().toString().trim();
		// A blank card number shows a toast and leaves the form open, with no result set.
		if (StringUtils.isEmpty(cardNum)) {
			Toast.makeText(this, "请输入卡号！", Toast.LENGTH_SHORT).show();
			return;
		}
		Customer customer = new Customer();
		// 本地新建的客户，编号用UUID
		customer.setCuscod(AppApplication.getMsgId());
		customer.setCusnum(cardNum);
		customer.setCusnam(mNameEt.getText().toString().trim());
		// 0为男 1为女
		customer.setCussex(mSexRg.getCheckedRadioButtonId() == R.id.sex_female ? "1" : "0");
		// Links the new customer to the card code of the logged-in caddie.
		customer.setCadcod(AppApplication.context().getLoginCleckCadCode());
		Intent data = new Intent();
		// The cast selects the putExtra(String, Serializable) overload, so the caller must read
		// "user" as a Serializable.
		data.putExtra("user", (Serializable) customer);
		setResult(RESULT_OK, data);
		finish();
	}
}
