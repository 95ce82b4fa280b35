/*
 * Shows the details of one golf group to a patrol user. newInstance stores the group as a
 * parcelable argument, and onCreate reads it back and keeps the host activity. onCreateView
 * registers this fragment with MsgManager under the group's code and looks up the views. onResume
 * fills them through initData only while a patrol login holds; otherwise it shows the go-login
 * view. groupUpdateForPatrol swaps in a newer copy of the same group and redraws, and
 * onDestroyView removes the listener under the same code.
 */
package com.galtavik.xygolf.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.Pad;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.FragmentHandleInterface;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.TimeUtil;
import com.galtavik.xygolf.util.ViewUtil;

import java.util.List;

public class PatrolGroupInfoFragment extends BaseFragment  {
	
	/**
	 * Bundle key that newInstance writes and onCreate reads; both sides must use this constant for
	 * the group to arrive.
	 */
	public static final String INTENT_DATA_GROUP = "golfgroup";

	private Activity mActivity;

	private GolfGroup mGolfGroup;

	private TextView groupNumTv, levelTv, startTimeTv, pastTimeTv,
			standardTimeTv, stateTv, startHoleTv, curHoleTv, willHoleTv;

	private TableLayout customerContainer;
	private TableLayout caddieContainer;
	private TableLayout cartContainer;
	private LinearLayout padContainer;

	private FragmentHandleInterface fragmentHandleInterface;

	private View goLoginView;

	/**
	 * Passes the group through the arguments bundle rather than a constructor, so onCreate can
	 * read it back from getArguments.
	 */
	public static PatrolGroupInfoFragment newInstance(GolfGroup golfGroup) {
		PatrolGroupInfoFragment fragment = new PatrolGroupInfoFragment();
		Bundle args = new Bundle();
		args.putParcelable(INTENT_DATA_GROUP, golfGroup);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is kept because the row builders below use it as the context for new views
		// and to resolve dimension resources.
		mActivity = getActivity();
		// Yields null when the fragment has no arguments; initData then skips all filling because
		// it checks mGolfGroup first.
		mGolfGroup = getArguments() != null ? (GolfGroup) getArguments()
				.getParcelable(INTENT_DATA_GROUP) : null;
		// Requires the host activity to implement FragmentHandleInterface; any other host makes
		// this cast throw ClassCastException.
		fragmentHandleInterface = (FragmentHandleInterface) mActivity;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keyed by the group code so messages for this group reach this fragment, for example
		// groupUpdateForPatrol; onDestroyView must remove the same key.
		MsgManager.getInstance().addMsgListener(mGolfGroup.getGrocod(), this);
		View view = inflater.inflate(R.layout.patrol_group_info, container,
				false);
		view.findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
		((TextView) view.findViewById(R.id.title_tv)).setText("客户组信息");
		goLoginView = view.findViewById(R.id.go_login_view);
		groupNumTv = (TextView) view.findViewById(R.id.group_num);
		levelTv = (TextView) view.findViewById(R.id.level);
		startTimeTv = (TextView) view.findViewById(R.id.start_time);
		pastTimeTv = (TextView) view.findViewById(R.id.past_time);
		standardTimeTv = (TextView) view.findViewById(R.id.standard_time);
		stateTv = (TextView) view.findViewById(R.id.state);
		startHoleTv = (TextView) view.findViewById(R.id.start_hole);
		curHoleTv = (TextView) view.findViewById(R.id.cur_hole);
		willHoleTv = (TextView) view.findViewById(R.id.will_hole);
		customerContainer = (TableLayout) view.findViewById(R.id.curtomer_group);
		caddieContainer = (TableLayout) view.findViewById(R.id.caddie_group);
		cartContainer = (TableLayout) view.findViewById(R.id.cart_group);
		padContainer = (LinearLayout) view.findViewById(R.id.pad_group);
		return view;
	}

	@Override
	public void onDestroyView() {
		// groupUpdateForPatrol only replaces mGolfGroup with a group whose code is equal, so this
		// key still matches the one registered in onCreateView.
		MsgManager.getInstance().removeMsgListener(mGolfGroup.getGrocod());
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so the data fills in when the user comes back after logging in
		// as patrol.
		if (AppApplication.context().isPatrolLogin()) {
			goLoginView.setVisibility(View.GONE);
			initData();
		} else {
			goLoginView.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		if (mGolfGroup != null) {
			groupNumTv.setText(mGolfGroup.getGronum());
			levelTv.setText(mGolfGroup.getGrolev());
			if (!StringUtils.isEmpty(mGolfGroup.getStatim())) {

				// The start time string is first turned into a long by getTimeLong and then
				// formatted by getChatTime; an empty value leaves the field blank.
				startTimeTv.setText(TimeUtil.getChatTime(TimeUtil
						.getTimeLong(mGolfGroup.getStatim())));
			} else {
				startTimeTv.setText("");
			}
			if (!StringUtils.isEmpty(mGolfGroup.getPladur())) {

				// Only emptiness is checked, so a value that is present but not numeric makes
				// Long.parseLong throw NumberFormatException.
				pastTimeTv.setText(TimeUtil.getHourMinDur(Long
						.parseLong(mGolfGroup.getPladur())));
			} else {
				pastTimeTv.setText("");
			}
			if (!StringUtils.isEmpty(mGolfGroup.getStddur())) {
				standardTimeTv.setText(TimeUtil.getHourMinDur(Long
						.parseLong(mGolfGroup.getStddur())));
			} else {
				standardTimeTv.setText("");
			}
			// Codes 0, 1 and 2 map to three speed labels; any other value, negative ones included,
			// falls to the default label.
			switch (mGolfGroup.getGrosta()) {
			case 0:
				stateTv.setText("正常");
				break;
			case 1:
				stateTv.setText("较慢");
				break;
			case 2:
				stateTv.setText("慢");
				break;

			default:
				stateTv.setText("前方有慢组");
				break;
			}
			// The hole code is resolved through the application's hole lookup; when no hole is
			// found, the placeholder text is shown instead of the code.
			Hole startHole = AppApplication.context().getHole(
					mGolfGroup.getStahol());
			if (startHole != null) {

				startHoleTv.setText(startHole.getHolnum());
			} else {
				startHoleTv.setText("空");
			}

			Hole curHole = AppApplication.context().getHole(
					mGolfGroup.getCurholcod());
			if (curHole != null) {

				curHoleTv.setText(curHole.getHolnum());
			} else {
				curHoleTv.setText("空");
			}
			// Unlike the start and current holes, this value is shown as the raw code, with no
			// hole lookup.
			willHoleTv
					.setText(!StringUtils.isEmpty(mGolfGroup.getHgcod()) ? mGolfGroup
							.getHgcod() : "");

			// These run on every initData call. A null or empty list leaves the rows already drawn
			// for that section in place.
			initCustomers(mGolfGroup.getCuss());
			initCaddies(mGolfGroup.getCads());
			initCarts(mGolfGroup.getCars());
			initPad(mGolfGroup.getPads());
		}
	}

	/**
	 * Rebuilds the rows and keeps only child 0 from the layout. For example, with 4 children
	 * removeViews(1, 3) leaves index 0, and one two-column row is then appended per customer.
	 */
	private void initCustomers(List<Customer> customers) {
		if (customers != null && customers.size() > 0) {
			if (customerContainer.getChildCount() > 1) {
				customerContainer.removeViews(1,
						customerContainer.getChildCount() - 1);
			}
			// Resolved to pixels from a dimension resource. The name column gets it on the right
			// and the number column on the left, so the gap between columns is twice this value.
			int paddings = mActivity.getResources().getDimensionPixelSize(
					R.dimen.dimen_10_dip);
			for (Customer temp : customers) {
				TableRow tableRow = new TableRow(mActivity);
				TextView view = new TextView(mActivity);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				view.setPadding(0, 0, paddings, 0);
				// An empty customer name is shown as a fixed fallback label rather than left
				// blank.
				view.setText(StringUtils.isEmpty(temp.getCusnam()) ? "未知"
						: temp.getCusnam());
				ViewUtil.setTextBaseStyle1(mActivity, view);
				TextView view2 = new TextView(mActivity);
				view2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				view2.setPadding(paddings, 0, 0, 0);
				view2.setText(temp.getCusnum());
				ViewUtil.setTextBaseStyle1(mActivity, view2);
				tableRow.addView(view);
				tableRow.addView(view2);
				customerContainer.addView(tableRow);
			}
		}
	}

	/**
	 * Same rebuild as initCustomers: it keeps the first child and adds one row per caddie, with
	 * name and number.
	 */
	private void initCaddies(List<Caddie> caddies) {
		if (caddies != null && caddies.size() > 0) {
			if (caddieContainer.getChildCount() > 1) {
				caddieContainer.removeViews(1,
						caddieContainer.getChildCount() - 1);
			}
			int paddings = mActivity.getResources().getDimensionPixelSize(
					R.dimen.dimen_10_dip);
			for (Caddie temp : caddies) {
				TableRow tableRow = new TableRow(mActivity);
				TextView view = new TextView(mActivity);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				view.setPadding(0, 0, paddings, 0);
				view.setText(temp.getName());
				ViewUtil.setTextBaseStyle1(mActivity, view);
				TextView view2 = new TextView(mActivity);
				view2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				view2.setPadding(paddings, 0, 0, 0);
				view2.setText(temp.getCadnum());
				ViewUtil.setTextBaseStyle1(mActivity, view2);
				tableRow.addView(view);
				tableRow.addView(view2);
				caddieContainer.addView(tableRow);
			}
		}
	}

	/**
	 * Same rebuild, with one row per cart holding its number and its carsea value.
	 */
	private void initCarts(List<Cart> carts) {
		if (carts != null && carts.size() > 0) {
			if (cartContainer.getChildCount() > 1) {
				cartContainer.removeViews(1,
						cartContainer.getChildCount() - 1);
			}
			int paddings = mActivity.getResources().getDimensionPixelSize(
					R.dimen.dimen_10_dip);
			for (Cart temp : carts) {
				TableRow tableRow = new TableRow(mActivity);
				TextView view = new TextView(mActivity);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				view.setPadding(0, 0, paddings, 0);
				view.setText(temp.getCarnum());
				ViewUtil.setTextBaseStyle1(mActivity, view);

				TextView view2 = new TextView(mActivity);
				view2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				view2.setPadding(paddings, 0, 0, 0);
				view2.setText(temp.getCarsea());
				ViewUtil.setTextBaseStyle1(mActivity, view2);
				tableRow.addView(view);
				tableRow.addView(view2);
				cartContainer.addView(tableRow);
			}
		}
	}

	/**
	 * The pad container is a LinearLayout whose first three children come from the layout and are
	 * kept. For example, 5 children give removeViews(3, 2), and each pad is then stacked as a
	 * centred TextView with top padding.
	 */
	private void initPad(List<Pad> pads) {
		if (pads != null && pads.size() > 0) {
			if (padContainer.getChildCount() > 3) {
				padContainer.removeViews(3, padContainer.getChildCount() - 3);
			}
			int paddings = mActivity.getResources().getDimensionPixelSize(
					R.dimen.dimen_10_dip);
			for (Pad temp : pads) {
				TextView view = new TextView(mActivity);
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				view.setPadding(0, paddings, 0, 0);
				view.setText(temp.getPadnum());
				view.setGravity(Gravity.CENTER);
				ViewUtil.setTextBaseStyle1(mActivity, view);
				padContainer.addView(view);
			}
		}
	}

	@Override
	public boolean needFinishWarning() {
		return false;
	}

	/**
	 * Ignores null updates and updates for other groups. A match replaces the stored group and
	 * redraws at once, without checking the patrol login as onResume does.
	 */
	@Override
	public void groupUpdateForPatrol(GolfGroup golfGroup) {
		if (golfGroup != null) {
			if (golfGroup.getGrocod().equals(mGolfGroup.getGrocod())) {
				mGolfGroup = golfGroup;
				initData();
			}
		}
	}

}
