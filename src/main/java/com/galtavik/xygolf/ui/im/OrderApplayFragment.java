/*
 * Builds an order application screen from an inflated layout. It sets up the title bar with a back
 * button and a submit button, fills a grid through an inner adapter, and adds one radio button per
 * customer and per caddie to two radio groups, using lists read from the application object. Each
 * generated button stores its source object as its tag. Clicks go through one listener, where only
 * the back button has an action: it hands the back press to the host handler when one is set.
 */
package com.galtavik.xygolf.ui.im;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.ui.BaseFragment;

import java.util.List;

public class OrderApplayFragment extends BaseFragment implements View.OnClickListener {
	private Activity mActivity;
	private GridView mOrderGv;
	private RadioGroup mCardsGroup;
	private RadioGroup mProposerRg;

	/**
	 * Returns true exactly when the application reports a logged-in user, and false otherwise.
	 */
	@Override
	public boolean needFinishWarning() {
		if (AppApplication.context().isLogin()) {
			return true;
		}
		return false;
	}

	public static OrderApplayFragment newInstance() {
		// Gets an empty argument bundle, so getArguments() on this instance is non-null.
		OrderApplayFragment fragment = new OrderApplayFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so the activity is cached before initView builds
		// radio buttons and grid cells with it.
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework attaches the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.order_apply, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView(View view) {
		TextView titleTextView = (TextView) view.findViewById(R.id.title_tv);
		titleTextView.setText(R.string.order_apply);

		ImageButton leftBtn = (ImageButton) view.findViewById(R.id.title_left);
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setOnClickListener(this);

		Button rightBtn = (Button) view.findViewById(R.id.title_right);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.submit_applay);
		rightBtn.setOnClickListener(this);

		mOrderGv = (GridView) view.findViewById(R.id.car_gv);
		mCardsGroup = (RadioGroup) view.findViewById(R.id.cards_ll);
		mOrderGv.setAdapter(new OrderAdapter());
		mProposerRg = (RadioGroup) view.findViewById(R.id.proposer_rg);

		// Both groups are filled once, when the view is created, so later changes to the
		// application's lists appear only when the view is rebuilt.
		showCustomerCards(mCardsGroup);
		showProposerGV();

	}

	private void showProposerGV() {
		List<Caddie> caddies = AppApplication.context().getCaddies();
		// A null or empty list adds no buttons and leaves the group as the layout defined it.
		if (caddies != null && caddies.size() > 0) {
			RadioButton rb;
			for (int i = 0; i < caddies.size(); i++) {
				Caddie caddie = caddies.get(i);
				rb = new RadioButton(mActivity);
				// Swaps the standard radio circle for a transparent drawable, so the selector set
				// on the left side serves as the check indicator.
				rb.setButtonDrawable(R.color.transparent);
				// A new drawable is fetched for each button, so each one gets its own bounds.
				Drawable drawable = getResources().getDrawable(
						R.drawable.radio_btn_selector);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				rb.setCompoundDrawables(drawable, null, null, null);// 设置左图标
				int padding = getResources().getDimensionPixelSize(
						R.dimen.dimen_10_dip);
				rb.setMinWidth(getResources().getDimensionPixelSize(
						R.dimen.dimen_80_dip));
				// Sets a 10dip left and bottom padding with none on the top or right. Together
				// with the 80dip minimum width, this sizes every button the same whatever its
				// label length.
				rb.setPadding(padding, 0, 0, padding);
				rb.setText(caddie.getCadnam());
				// The tag holds the Caddie itself, so a checked button can be mapped back to its
				// model.
				rb.setTag(caddie);
				mProposerRg.addView(rb);
			}
		}
	}

	private void showCustomerCards(RadioGroup group) {
		List<Customer> customers = AppApplication.context().getCustomers();
		if (customers != null && customers.size() > 0) {
			RadioButton rb;
			for (Customer customer : customers) {
				rb = new RadioButton(mActivity);
				rb.setButtonDrawable(R.color.transparent);
				Drawable drawable = getResources().getDrawable(
						R.drawable.radio_btn_selector);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				rb.setCompoundDrawables(drawable, null, null, null);// 设置左图标
				int padding = getResources().getDimensionPixelSize(
						R.dimen.dimen_10_dip);
				rb.setMinWidth(getResources().getDimensionPixelSize(
						R.dimen.dimen_80_dip));
				rb.setPadding(padding, 0, 0, padding);
				// Customer buttons are labelled with the customer number and not a name.
				rb.setText(customer.getCusnum());
				rb.setTag(customer);
				group.addView(rb);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// If no host handler is set, the back button does nothing.
			if (mFragmentHandledInterface != null) {
				mFragmentHandledInterface.doBackPressed(this);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Reports a fixed count of 33 cells and returns a null item and id 0 for every position. Each
	 * cell is inflated from order_item unless the grid passes back a recycled view.
	 */
	class OrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return 33;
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.order_item, null);
				holder = new ViewHolder();

			}
			return convertView;
		}

		/**
		 * Holds references to one cell's image, three text views and two image buttons.
		 */
		class ViewHolder {
			ImageView foodIv;
			TextView nameTv;
			TextView priceTv;
			TextView numTv;
			ImageButton plusIb;
			ImageButton lessIb;
		}

	}

}
