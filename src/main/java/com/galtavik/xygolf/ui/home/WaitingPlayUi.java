/*
 * Activity shown after a group is created and before play begins. It closes the create screen,
 * starts the heartbeat service and registers itself for messages. It then shows the
 * application-held GolfGroup's hole type, number, creation time, customers, caddies and carts.
 * When startPlay is invoked, it loads group data asynchronously and on success moves to MainUi.
 * The title's right button deletes the group after confirmation and returns to the log menu. The
 * message listener is keyed by the class name, added in onCreate and removed in onDestroy.
 */
package com.galtavik.xygolf.ui.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppManager;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.DeleteGroupAsy;
import com.galtavik.xygolf.asy.ExitLoginAsy;
import com.galtavik.xygolf.asy.GetGroupData;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.TimeUtil;

/**
 * 等待下场
 */
public class WaitingPlayUi extends BaseActivity implements View.OnClickListener {
	public static final String INTENT_DATA = "data";
	private ImageView mWaitingIv;
	private TextView mHoleTypeTV;
	private TextView mGroupIdTV;
	private TextView mCreateTimeTV;
	private GridLayout mCaddieGL;
	private GridLayout mCarGL;
	private GridLayout mCustomerGL;
	/**
	 * Group read once from the application in onCreate. The init methods dereference it, so they
	 * run only when it is non-null.
	 */
	private GolfGroup mGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes the group-creation screen so it is not left in the stack behind this one.
		AppManager.getAppManager().finishActivity(CreateGroupUII.class);
		
		// 启动心跳包
		AppApplication.startPingService(this);

		// 添加消息监听
		MsgManager.getInstance().addMsgListener(WaitingPlayUi.class.getName(),
				this);

		setContentView(R.layout.waiting_play);

		// 设置左按钮背景
		ImageButton leftButton = (ImageButton) this.findViewById(R.id.title_left);
		// The left control is hidden, but its click handler is still wired to the logout branch in
		// onClick.
		leftButton.setVisibility(View.GONE);
		leftButton.setOnClickListener(this);
		leftButton
				.setImageResource(R.drawable.all_imageview_back_selecter);
		TextView leftTextView = (TextView) findViewById(R.id.left_text);
		leftTextView.setVisibility(View.GONE);
		leftTextView.setText("登录");
		((TextView) this.findViewById(R.id.title_tv)).setText("等待下场");
		Button rightButton = (Button) findViewById(R.id.title_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("取消组");
		rightButton.setTextColor(getResources().getColor(R.color.white));
		rightButton.setOnClickListener(this);
		mWaitingIv = (ImageView) this.findViewById(R.id.waiting_iv);
		// Starting the frame animation is posted so it runs after the view is attached. The
		// drawable must be an AnimationDrawable, or the cast throws.
		mWaitingIv.post(new Runnable() {
			@Override
			public void run() {
				AnimationDrawable drawable = (AnimationDrawable) mWaitingIv
						.getDrawable();
				drawable.start();
			}
		});
		mGroup = AppApplication.context().getGolfGroup();
		// Without a group, the detail sections are hidden and onCreate returns before the grid and
		// text fields are assigned, so they stay null.
		if(mGroup == null){
			findViewById(R.id.linear1).setVisibility(View.GONE);
			findViewById(R.id.linear2).setVisibility(View.GONE);
			return;
		}
		mCaddieGL = (GridLayout) findViewById(R.id.caddie_grid);
		mCarGL = (GridLayout) findViewById(R.id.car_grid);
		mCustomerGL = (GridLayout) findViewById(R.id.cus_grid);
		mHoleTypeTV = (TextView) findViewById(R.id.hole_type);
		mHoleTypeTV.setText(mGroup.getHgcod());

		mGroupIdTV = (TextView) findViewById(R.id.group_id);
		mCreateTimeTV = (TextView) findViewById(R.id.create_time);
		// Number and time are set only when non-empty, so the layout's default text stays
		// otherwise.
		if(!StringUtils.isEmpty(mGroup.getGronum()))
		mGroupIdTV.setText(mGroup.getGronum());
		if(!StringUtils.isEmpty(mGroup.getCreatedate()))
		mCreateTimeTV.setText(TimeUtil.getChatTime(mGroup.getCreatedate()));
		initCustomers();
		initCaddie();
		initCarts();
	}
	
	/**
	 * Each init method clears its grid first, so it can run again without duplicating cells. It
	 * then adds one inflated caddie_cart_checked cell per item. A null list leaves the grid empty.
	 */
	private void initCustomers() {
		mCustomerGL.removeAllViews();
		if (mGroup.getCuss() == null) {
			return;
		}
		for (Customer cus : mGroup.getCuss()) {
			View v = View.inflate(this, R.layout.caddie_cart_checked, null);
			TextView tv = (TextView) v.findViewById(R.id.text);
			tv.setText(cus.getCusnum());
			mCustomerGL.addView(v);
		}
	}

	private void initCaddie() {
		mCaddieGL.removeAllViews();
		if (mGroup.getCads() == null) {
			return;
		}
		for (Caddie c : mGroup.getCads()) {
			View v = View.inflate(this, R.layout.caddie_cart_checked, null);
			TextView tv = (TextView) v.findViewById(R.id.text);
			tv.setText(c.getCadnum() + "    " + c.getCadnam());
			// The caddie is stored as the view tag so a cell can be mapped back to its object.
			v.setTag(c);
			mCaddieGL.addView(v);
		}
	}

	private void initCarts() {
		mCarGL.removeAllViews();
		if (mGroup.getCars() == null) {
			return;
		}
		for (Cart c : mGroup.getCars()) {
			View v = View.inflate(this, R.layout.caddie_cart_checked, null);
			TextView tv = (TextView) v.findViewById(R.id.text);
			// Label is the cart number, then the seat count with the 座 suffix: number 12 with 4
			// seats reads "12    4座".
			tv.setText(c.getCarnum() + "    " + c.getCarsea() + "座");
			v.setTag(c);
			mCarGL.addView(v);
		}
	}

	// 记录每次点击的时间
	private long clickTime = 0;

	/**
	 * Double-press exit. A press more than 2000 ms after the last prompt shows a toast and
	 * restarts the window; a press within it ends the process with System.exit. Presses at t=0 and
	 * t=1500 exit; presses at t=0 and t=2500 only prompt twice.
	 */
	private void exit() {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - clickTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次后退键退出程序",
					Toast.LENGTH_SHORT).show();
			clickTime = System.currentTimeMillis();
		} else
			System.exit(0);
	}

	@Override
	public void startPlay(){
		// Overrides the base activity hook and only delegates to doStartPlay.
		doStartPlay();
	}
	
	/** 开始旅程 */
	public void doStartPlay() {
		// Fetches group data in the background. On success, it restarts the heartbeat, opens
		// MainUi and finishes this screen so back does not return here.
		new GetGroupData(this, true, new OnHandleObjListener() {
			@Override
			public void onHandle(Object obj) {
				// 启动心跳包
				AppApplication.startPingService(WaitingPlayUi.this);
				Intent it = new Intent(WaitingPlayUi.this, MainUi.class);
				startActivity(it);
				finish();
			}
		}, null).executeAsy();

	}

	@Override
	public void onDestroy() {
		// 删除消息监听
		MsgManager.getInstance().removeMsgListener(
				WaitingPlayUi.class.getName());
		// The listener is removed before the base teardown, under the same key used in onCreate.
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// Logs out locally first, then starts ExitLoginAsy and finishes without waiting for
			// it.
			appApplication.logout(this);
			new ExitLoginAsy(this, false).executeAsy();
			finish();
			break;
		case R.id.title_right:
			OnHandleListener handle = new OnHandleListener() {
				@Override
				public void onHandle() {
					// Runs only after the user confirms in the alert below. Once the delete
					// completes, it opens the log menu and closes this screen.
					new DeleteGroupAsy(WaitingPlayUi.this, false, new OnHandleObjListener() {
						@Override
						public void onHandle(Object object) {
							AppApplication.intoLogMenu(WaitingPlayUi.this, null);
							finish();
						}
					}).executeAsy();
				}
			};
			CommonConfirmAlert.showOkCancletAlert(this, "删除客户组",
					"你确定要取消该客户组吗？", "确定", handle);
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
