/*
 * Shows a screen for asking to replace a golf cart. The current group's carts become single-choice
 * radio buttons, and a fixed list of three reasons becomes toggleable check boxes in a grid. Each
 * reason keeps its own checked flag on its Paramdict, which ReasonAdapter's listeners write and
 * hasSelectReason and getReasonCodes read back. Submitting takes the cart from the checked radio
 * button's tag, requires at least one reason, and hands both to ApplyCartReplaceAsy, whose success
 * callback opens an EventChatFragment for the returned event.
 */
package com.galtavik.xygolf.ui.event;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.Paramdict;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.chat.EventChatFragment;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 申请更换球车事件
 */
public class ApplyCarReplaceFragment extends BaseFragment implements
		View.OnClickListener {

	private LayoutInflater inflater;
	private GridView mReasonGv;
	private RadioGroup mCartGv;
	private Button submit;
	private Activity mActivity;
	/**
	 * Holder of the row most recently bound by CartsAdapter.getView; it is one field shared by all
	 * rows rather than one per row.
	 */
	viewHolder holder;
	/**
	 * Cart last tapped in CartsAdapter; rows compare against it by reference to decide which one
	 * shows as checked.
	 */
	private Cart selectCart = null;

	public static ApplyCarReplaceFragment newInstance() {
		ApplyCarReplaceFragment f = new ApplyCarReplaceFragment();
		Bundle bundle = new Bundle();
		// An empty argument Bundle is attached, so getArguments() returns a Bundle rather than
		// null.
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, before onCreateView runs, so showRepCads, ReasonAdapter and the toasts have a
		// context to use.
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.caddie_apply_car_replace,
				container, false);
		// Rebuilt each time the view is created, so checked states from an earlier view are
		// dropped; it must exist before initView, because the adapter set there reads it.
		reasonsList = new ArrayList<Paramdict>();
		reasonsList.add(new Paramdict("", "", 0L, "缺电", "11", ""));
		reasonsList.add(new Paramdict("", "", 0L, "故障", "12", ""));
		reasonsList.add(new Paramdict("", "", 0L, "其他", "99", ""));
		initView(rootView);
		return rootView;
	}

	List<Paramdict> reasonsList;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public boolean needFinishWarning() {
		// Asks for a leave warning only while a user is logged in.
		if (AppApplication.context().isLogin()) {
			return true;
		} else {
			return false;
		}
	}

	private void setGridView(GridView gv) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Sizes in dp are scaled to pixels: at density 2.0 the grid is 768 px wide and each column
		// is 184 px.
		int gridviewWidth = (int) (384 * density);
		int itemWidth = (int) (92 * density);
		gv.setLayoutParams(new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.MATCH_PARENT));
		gv.setColumnWidth(itemWidth); // 设置列表项宽
		gv.setHorizontalSpacing(20); // 设置列表项水平间距
		// NO_STRETCH keeps columns at exactly itemWidth instead of spreading the leftover width
		// across them.
		gv.setStretchMode(GridView.NO_STRETCH);
		gv.setNumColumns(4); // 设置列数量
	}

	private void initView(View rootView) {
		// Stored for CartsAdapter, which inflates its rows with it.
		inflater = LayoutInflater.from(getActivity());
		submit = (Button) rootView.findViewById(R.id.applycaddy_submit);
        TextView title = (TextView) rootView.findViewById(R.id.title_tv);
        title.setText(R.string.apply_replace_cart);
		ImageButton left = (ImageButton) rootView.findViewById(R.id.title_left);
		left.setImageResource(R.drawable.all_imageview_back_selecter);
		left.setOnClickListener(this);
		submit.setOnClickListener(this);
		mCartGv = (RadioGroup) rootView.findViewById(R.id.carts_gl);
		mReasonGv = (GridView) rootView.findViewById(R.id.holes_gl);
		mReasonGv.setAdapter(new ReasonAdapter());
		// Fills the radio group last, after mCartGv has been found.
		showRepCads();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			mFragmentHandledInterface.doBackPressed(ApplyCarReplaceFragment.this);
			break;
		// The title's right button and the bottom submit button both lead to the same submission.
		case R.id.title_right:
			submitApply();
			break;
		case R.id.applycaddy_submit:
			submitApply();
			break;
		}
	}

	/**
	 * @Title: showRepCads
	 * @Description: 显示待申请更换的车
	 * @return void
	 */
	private void showRepCads() {
		// With no car list, or an empty one, the radio group stays empty, so submitApply finds no
		// checked button.
		if (AppApplication.context().getGolfGroup().getCars() == null
				|| AppApplication.context().getGolfGroup().getCars().size() <= 0) {
			return;
		}
		for (final Cart c : AppApplication.context().getGolfGroup().getCars()) {
			// 动态加载View
			RadioButton mbt = new RadioButton(mActivity);
			mbt.setButtonDrawable(R.color.transparent);
			mbt.setText(c.getCarnum() + "\n " + c.getCarsea() + "座");
			// The Cart is kept in the tag so submitApply can recover it from whichever button is
			// checked.
			mbt.setTag(c);
			mbt.setTextSize(14);
			mbt.setBackgroundResource(R.drawable.cart_check_selector);
			mbt.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			mbt.setPadding(0, 0, 0, 20);
			int width = getResources().getDimensionPixelSize(R.dimen.dimen_100_dip);
			int margintop = getResources().getDimensionPixelSize(R.dimen.dimen_10_dip);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			// Only horizontal margins are set, using the 10 dip dimension on the left and right.
			params.setMargins(margintop, 0, margintop, 0);
			mbt.setLayoutParams(params);
			ViewUtil.setTextSize(mbt, R.dimen.font_small);
			mbt.setTextColor(getResources()
					.getColorStateList(R.color.textcolor_blue_white));
			// Buttons are added as direct children of the RadioGroup, so the group keeps at most
			// one cart checked.
			mCartGv.addView(mbt);
		}
	}

	/**
	 * @Title: submitApply
	 * @Description: 提交申请
	 * @return void
	 */
	private void submitApply() {
		// getCheckedRadioButtonId returns -1 when nothing is checked, findViewById gives null for
		// that id, and the cart warning is shown.
		RadioButton curcar = (RadioButton) mCartGv
				.findViewById(mCartGv.getCheckedRadioButtonId());
		if (curcar != null) {
			Cart c = (Cart) curcar.getTag();
			// The cart is checked before the reason, so when neither is chosen only the cart
			// warning appears.
			if (!hasSelectReason()) {
				Toast.makeText(mActivity, "请选择更换球车原因！",
						Toast.LENGTH_LONG).show();
				return;
			}
			// The second argument, true, is the showDialog flag passed to LoadingAsy.
			new ApplyCartReplaceAsy(mActivity, true, new OnHandleObjListener() {
				@Override
				public void onHandle(Object obj) {
					// Runs only after the returned event has been parsed and saved; it attaches
					// the chat fragment for that event and passes the event's code along.
					final EventBean t = (EventBean) obj;
					mFragmentHandledInterface.chaildAttachFragment(
							EventChatFragment.newInstance(t), t.getEvecod(),
							true);
				}
			}).executeAsy(
					AppApplication.context().getLoginCleckCode(),
					getReasonCodes(), c);

		} else {
			Toast.makeText(mActivity, "请选择待更换球车！", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Returns true as soon as any reason's checked flag is set; an empty list gives false.
	 */
	public boolean hasSelectReason() {
		for (int i = 0; i < reasonsList.size(); i++) {
			if (reasonsList.get(i).isChecked()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the checked flags on the group's Cart objects, not the radio buttons or selectCart; a
	 * missing group or car list counts as nothing selected.
	 */
	public boolean hasSelectCart() {
		if (AppApplication.context().getGolfGroup() == null
				|| AppApplication.context().getGolfGroup().getCars() == null) {
			return false;
		}
		for (Cart c : AppApplication.context().getGolfGroup().getCars()) {
			if (c.isChecked()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Joins the tags of the checked reasons in list order, each followed by a semicolon: with the
	 * first and third checked and tags A and C the result is "A;C;", and with none checked it is
	 * empty.
	 */
	public String getReasonCodes() {
		String val = "";
		for (int i = 0; i < reasonsList.size(); i++) {
			if (reasonsList.get(i).isChecked()) {
				val += (reasonsList.get(i).getPdtag() + ";");
			}
		}
		return val;
	}

	@Override
	public void groupStateChange(int arg0, int arg1) {

	}

	class CartsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (AppApplication.context().getGolfGroup() == null
					|| AppApplication.context().getGolfGroup().getCars() == null) {
				return 0;
			}
			// A missing group or car list yields zero rows.
			return AppApplication.context().getGolfGroup().getCars().size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View v;
			if (view == null) {
			// A new row gets a holder that caches its check box; a recycled row reuses the holder
			// stored in its tag.
			v = inflater.inflate(R.layout.applcar_item, null);
			holder = new viewHolder();
			holder.checkBox = (CheckBox) v.findViewById(R.id.car);
			v.setTag(holder);
			} else {
			v = view;
			holder = (viewHolder) v.getTag();
			}
			final Cart cart = AppApplication.context().getGolfGroup()
					.getCars().get(position);
			String info = cart.getCarnum() + " " + cart.getCarsea() + "座";
			holder.checkBox.setText(info);
			// The comparison is by reference, so only the exact Cart object in selectCart shows as
			// checked; every other row is unchecked explicitly, so recycled views drop stale
			// state.
			if (cart == selectCart) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the tapped cart and redraws all rows, which unchecks the one
					// selected before.
					selectCart = cart;
					notifyDataSetChanged();
				}
			});
			return v;
		}
	}

	/**
	 * Shows each reason as a square toggle whose state lives on its Paramdict, so the state
	 * survives view recycling.
	 */
	class ReasonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return reasonsList != null ? reasonsList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View v;
			if (view == null) {
				// Only new views are styled here; recycled check boxes keep their size and look
				// and are just rebound below.
				CheckBox check = new CheckBox(mActivity);
				view = check;
				check.setButtonDrawable(R.color.transparent);
				check.setBackgroundResource(R.drawable.reason_selector);
				check.setGravity(Gravity.CENTER);
				int w = getResources().getDimensionPixelSize(R.dimen.dimen_100_dip);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(w,
						w);
				check.setLayoutParams(lp);
				check.setTextColor(getResources().getColorStateList(
						R.color.textcolor_blue_white));
				check.setPadding(0, 0, 20, 0);
				ViewUtil.setTextSize(check, R.dimen.fond_h1);
			}
			v = view;
			final Paramdict r = reasonsList.get(position);
			CheckBox c = (CheckBox) v;
			// The old listener is removed before setChecked, so restoring this item's state on a
			// recycled view does not write it into the Paramdict that view showed before.
			c.setOnCheckedChangeListener(null);
			c.setChecked(r.isChecked());
			String val = r.getPdnam();
			// Labels longer than two characters wrap after the second: "abcd" becomes "ab" and
			// "cd" on a new line.
			if (val.length() > 2) {
				val = val.substring(0, 2) + "\n"
						+ val.substring(2, val.length());
			}
			c.setText(val);
			c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean arg1) {
					// Keeps the model in step with the box, which hasSelectReason and
					// getReasonCodes read.
					r.setChecked(arg1);
				}
			});
			return v;
		}
	}

	class viewHolder {
		CheckBox checkBox;
	}
}
