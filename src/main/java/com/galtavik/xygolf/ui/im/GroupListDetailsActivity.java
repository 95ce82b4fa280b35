/*
 * Shows the details of one GolfGroup received in the "group" intent extra. onCreate sets the
 * layout, then initView reads the group and looks up every view, then initData fills them through
 * init and tags the chat button with the group. The order matters: init uses both the group and
 * the views that initView sets. init fills the text fields, resolving hole codes through
 * AppApplication, and rebuilds the customer, caddie, cart and pad containers. When the extra is
 * missing, group is null and every field keeps its layout default.
 */
package com.galtavik.xygolf.ui.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.Pad;
import com.galtavik.xygolf.ui.FragmentHandleInterface;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.TimeUtil;
import com.galtavik.xygolf.util.ViewUtil;

import java.util.List;

public class GroupListDetailsActivity extends Activity {

	protected FragmentHandleInterface mFragmentHandledInterface;
	private FragmentHandleInterface fragmentHandleInterface;

	private Button chatBtn;
	private TextView groupNumTv;
	private TextView levelTv;
	private TextView depstaTv;
	private TextView startTimeTv;
	private TextView pastTimeTv;
	private TextView standardTimeTv;

	private TableLayout customerContainer;
	private TableLayout caddieContainer;
	private TableLayout cartContainer;

	private TextView stateTv;
	private TextView startHoleTv;
	private TextView curHoleTv;
	private TextView willHoleTv;

	private LinearLayout padContainer;

	private TextView orderTv;

	/**
	 * Set in initView from the intent; null if the extra is missing, in which case init changes
	 * nothing.
	 */
	GolfGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, since findViewById only finds views after the content view is
		// set.
		setContentView(R.layout.patrol_groups_info_item);
		initView();
		initData();
	}

	private void initData() {

		init(group);
		// The tag lets the click listener get the group back from the clicked view instead of
		// reading the field.
		chatBtn.setTag(group);
		chatBtn.setOnClickListener(itemChatClick);

	}

	@SuppressLint("NewApi")
	private void initView() {

		// Same key GroupInfoListFragment uses when it starts this activity.
		group = getIntent().getParcelableExtra("group");
		groupNumTv = (TextView) findViewById(R.id.group_num);
		levelTv = (TextView) findViewById(R.id.level);
		startTimeTv = (TextView) findViewById(R.id.start_time);
		pastTimeTv = (TextView) findViewById(R.id.past_time);
		standardTimeTv = (TextView) findViewById(R.id.standard_time);
		stateTv = (TextView) findViewById(R.id.state);
		startHoleTv = (TextView) findViewById(R.id.start_hole);
		curHoleTv = (TextView) findViewById(R.id.cur_hole);
		willHoleTv = (TextView) findViewById(R.id.will_hole);
		customerContainer = (TableLayout) findViewById(R.id.curtomer_group);
		caddieContainer = (TableLayout) findViewById(R.id.caddie_group);
		cartContainer = (TableLayout) findViewById(R.id.cart_group);
		padContainer = (LinearLayout) findViewById(R.id.pad_group);
		orderTv = (TextView) findViewById(R.id.order_tv);
		chatBtn = (Button) findViewById(R.id.chat_btn);

		depstaTv = (TextView) findViewById(R.id.depsta);
		
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText("客户组详情");
		View leftView = findViewById(R.id.title_left);
		leftView.setVisibility(View.VISIBLE);
		leftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this screen and returns to the one that started it.
				finish();
			}
		});
	}

	private View.OnClickListener itemChatClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			GolfGroup info = (GolfGroup) arg0.getTag();
		}
	};

	private void init(GolfGroup group) {
		if (group != null) {
			groupNumTv.setText(group.getGronum());
			levelTv.setText(group.getGrolev());
			// An empty start time shows empty text; otherwise TimeUtil.getTimeLong turns the
			// string into a long and TimeUtil.getChatTime formats it.
			if (!StringUtils.isEmpty(group.getStatim())) {
				startTimeTv.setText(TimeUtil.getChatTime(TimeUtil.getTimeLong(group
						.getStatim())));
			} else {
				startTimeTv.setText("");
			}
			if (!StringUtils.isEmpty(group.getPladur())) {
				// Long.parseLong throws NumberFormatException if the non-empty duration string is
				// not a whole number; the same holds for the standard duration below.
				pastTimeTv.setText(TimeUtil.getHourMinDur(Long.parseLong(group
						.getPladur())));
			} else {
				pastTimeTv.setText("");
			}
			if (!StringUtils.isEmpty(group.getStddur())) {
				standardTimeTv.setText(TimeUtil.getHourMinDur(Long.parseLong(group
						.getStddur())));
			} else {
				standardTimeTv.setText("");
			}
			depstaTv.setText(GolfGroup.getDepstaStr(this,group.getDepsta()));
			// Unlike the departure state, the group state text is looked up without a context.
			stateTv.setText(GolfGroup.getStateStr(group.getGrosta()));

			// An unknown start hole code shows the fixed placeholder; the current hole below is
			// handled the same way.
			Hole startHole = AppApplication.context().getHole(
					group.getStahol());
			if (startHole != null) {
				startHoleTv.setText(startHole.getHolnum());
			} else {
				startHoleTv.setText("空");
			}

			Hole curHole = AppApplication.context().getHole(
					group.getCurholcod());
			if (curHole != null) {
				curHoleTv.setText(curHole.getHolnum());
			} else {
				curHoleTv.setText("空");
			}
			if (!StringUtils.isEmpty(group.getHgcod())) {
				// Shown as the raw code; it is not resolved through getHole as the start and
				// current holes are.
				willHoleTv.setText(group.getHgcod());
			} else {

				willHoleTv.setText("");
			}

			// Each container is rebuilt from its list; a null or empty list leaves that
			// container's rows unchanged.
			initCustomers(group.getCuss());

			initCaddies(group.getCads());

			initCarts(group.getCars());

			initPad(group.getPads());

		}
	}

	
	
	/**
	 * Adds one centered TextView per pad after the first three children of the container. For
	 * example, a container with five children has two removed by removeViews(3, 2) before the new
	 * pads are added.
	 */
	private void initPad(List<Pad> list) {
		if (list != null && list.size() > 0) {
			// keep the first three fixed children of the container
			if (padContainer.getChildCount() > 3) {
				padContainer.removeViews(3, padContainer.getChildCount() - 3);
			}
			int size = getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);

			for (Pad bean : list) {
				TextView tView = new TextView(this);
				tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tView.setPadding(0, 0, 0, 0);
				tView.setTextColor(0xff4f4f4f);
				tView.setText(bean.getPadnum());
				tView.setGravity(Gravity.CENTER);
				ViewUtil.setTextBaseStyle1(this, tView);
				padContainer.addView(tView);

			}
		}
	}

	/**
	 * Keeps child 0 of the table and removes the rest, so a table with four children loses three,
	 * then adds one two-column row per customer.
	 */
	private void initCustomers(List<Customer> customers) {
		if (customers != null && customers.size() > 0) {
			if (customerContainer.getChildCount() > 1) {
				customerContainer.removeViews(1,
						customerContainer.getChildCount() - 1);
			}
			int size = getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);

			for (Customer bean : customers) {

				TableRow tableRow = new TableRow(this);

				TextView nameTView = new TextView(this);
				nameTView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				// The name cell gets right padding and the number cell left padding of the same
				// size, so the gap between the two columns is twice the dimension.
				nameTView.setPadding(0, 0, size, 0);
				nameTView.setTextColor(0xff4f4f4f);
				// An empty customer name is replaced by a fixed fallback text so the cell is never
				// blank.
				nameTView.setText(StringUtils.isEmpty(bean.getCusnam()) ? "未知"
						: bean.getCusnam());
				ViewUtil.setTextBaseStyle1(this, nameTView);

				TextView numberTView = new TextView(this);
				numberTView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				numberTView.setPadding(size, 0, 0, 0);
				numberTView.setTextColor(0xff4f4f4f);
				numberTView.setText(bean.getCusnum());
				ViewUtil.setTextBaseStyle1(this, numberTView);

				tableRow.addView(nameTView);
				tableRow.addView(numberTView);
				customerContainer.addView(tableRow);

			}
		}
	}

	/**
	 * One caddie per row with name and number, unlike the adapter's initCaddies, which puts two
	 * names in each row.
	 */
	private void initCaddies(List<Caddie> caddies) {
		if (caddies != null && caddies.size() > 0) {
			if (caddieContainer.getChildCount() > 1) {
				caddieContainer.removeViews(1,
						caddieContainer.getChildCount() - 1);
			}
			int size = getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);

			for (Caddie bean : caddies) {

				TableRow tableRow = new TableRow(this);

				TextView nameTView = new TextView(this);
				nameTView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				nameTView.setPadding(0, 0, size, 0);
				nameTView.setTextColor(0xff4f4f4f);
				nameTView.setText(bean.getName());
				ViewUtil.setTextBaseStyle1(this, nameTView);

				TextView numberTView = new TextView(this);
				numberTView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				numberTView.setPadding(size, 0, 0, 0);
				numberTView.setTextColor(0xff4f4f4f);
				numberTView.setText(bean.getCadnum());
				ViewUtil.setTextBaseStyle1(this, numberTView);

				tableRow.addView(nameTView);
				tableRow.addView(numberTView);
				caddieContainer.addView(tableRow);

			}
		}
	}

	/**
	 * Each cart gets one row: the cart number in the first column and the getCarsea value in the
	 * second.
	 */
	private void initCarts(List<Cart> carts) {
		if (carts != null && carts.size() > 0) {
			if (cartContainer.getChildCount() > 1) {
				cartContainer.removeViews(1, cartContainer.getChildCount() - 1);
			}
			int size = getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);

			for (Cart bean : carts) {

				TableRow tableRow = new TableRow(this);

				TextView nameTView = new TextView(this);
				nameTView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				nameTView.setPadding(0, 0, size, 0);
				nameTView.setTextColor(0xff4f4f4f);
				nameTView.setText(bean.getCarnum());
				ViewUtil.setTextBaseStyle1(this, nameTView);

				TextView numberTView = new TextView(this);
				numberTView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				numberTView.setPadding(size, 0, 0, 0);
				numberTView.setTextColor(0xff4f4f4f);
				numberTView.setText(bean.getCarsea());
				ViewUtil.setTextBaseStyle1(this, numberTView);

				tableRow.addView(nameTView);
				tableRow.addView(numberTView);
				cartContainer.addView(tableRow);

			}
		}
	}

}
