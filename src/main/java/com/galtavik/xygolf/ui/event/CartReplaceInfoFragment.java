/*
 * Shows the details of one cart replacement request: proposer, apply time, old cart, request state
 * and, once agreed, the new cart code. newInstance passes the EventBean as a Parcelable argument
 * and onCreate reads it. onCreateView sets the state and time and blanks the old cart code.
 * initData fills the rest on each resume and on each MsgManager update with a matching event code.
 * The offHole_rootView block folds and unfolds when offHole_stretching is tapped, or through
 * openDetail and closeDetail.
 */
package com.galtavik.xygolf.ui.event;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavik.xygolf.MsgListener;
import com.galtavik.xygolf.MsgListenerImp;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.EventResult;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.util.TimeUtil;

public class CartReplaceInfoFragment extends EventInfoFragment implements
		View.OnClickListener {
	/**
	 * Bundle key shared by newInstance and onCreate for the event.
	 */
	public static final String INTENT_DATA_EVENT = "chat_event";
	private EventBean mEventBean;
	private TextView mStateResultTv;
	private TextView mApplayTimeTv, mProposerTv;
	private TextView oldCartCodeTv, newCartCodeTv;
	private Activity mActivity;
	private TextView beizhu;
	private ImageView jiantou;
	private LinearLayout newCartTv, offHole_rootView;
	private LinearLayout offHole_stretching;
	private boolean falg = true;

	public static CartReplaceInfoFragment newInstance(EventBean eventBean) {
		CartReplaceInfoFragment fragment = new CartReplaceInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(CartReplaceInfoFragment.INTENT_DATA_EVENT,
				eventBean);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = getActivity();
		Bundle bundle = getArguments();
		mEventBean = bundle != null ? (EventBean) bundle
				.getParcelable(INTENT_DATA_EVENT) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered under the class name; onDestroyView removes the listener with the same key.
		MsgManager.getInstance().addMsgListener(
				CartReplaceInfoFragment.class.getName(), msgListener);
		View view = inflater.inflate(R.layout.cart_replace_info, container,
				false);
		mStateResultTv = (TextView) view.findViewById(R.id.handle_result);
		mApplayTimeTv = (TextView) view.findViewById(R.id.applay_time);
		oldCartCodeTv = (TextView) view.findViewById(R.id.cart_code_tv);
		mProposerTv = (TextView) view.findViewById(R.id.proposer);
		newCartTv = (LinearLayout) view.findViewById(R.id.new_cart_tv);
		jiantou = (ImageView) view.findViewById(R.id.jiantou);
		jiantou.setBackgroundResource(R.drawable.deatils_down);
		newCartCodeTv = (TextView) view.findViewById(R.id.new_cart_code_tv);
		offHole_rootView = (LinearLayout) view
				.findViewById(R.id.offHole_rootView);
		offHole_stretching = (LinearLayout) view
				.findViewById(R.id.offHole_stretching);
		mStateResultTv.setText(EventBean.getStateStr(mActivity,
				mEventBean.getEvesta()));
		mApplayTimeTv.setText(TimeUtil.getChatTime(mEventBean.getApplytim()));
		// The old cart code starts empty and is filled by initData only when the result names an
		// old cart.
		oldCartCodeTv.setText("");
		beizhu = (TextView) view.findViewById(R.id.cart_beizhu);
		offHole_stretching.setOnClickListener(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		MsgManager.getInstance().removeMsgListener(
				CartReplaceInfoFragment.class.getName());
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		initData();
		super.onResume();
	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {

		// A missing proposer clears the text here, instead of keeping the previous value.
		Caddie c = DBHelper.getInstance(mActivity).getCaddie(
				mEventBean.getProposerCode());
		if (c != null) {
			mProposerTv.setText(c.getCadnum() + "  " + c.getCadnam());
		} else {
			mProposerTv.setText("");
		}
		EventResult er = mEventBean.getEventResult();
		Cart oldCart = null;
		Cart newCart = null;
		// Both carts are read only when the result has an old cart. Otherwise both stay null, and
		// the agreed branch leaves the new cart row untouched.
		if (er != null && er.getOldcar() != null) {
			oldCart = er.getOldcar();
			newCart = er.getNewcar();
			oldCartCodeTv.setText(oldCart.getCarnum());
		}

		// 0: 待处理, 1: 同意, 2: 不同意
		switch (mEventBean.getResult()) {
		case 0:
			mStateResultTv.setText(R.string.state_pending);
			setNewCartVisibility(false);
			break;
		case 1:
			mStateResultTv.setText(R.string.agreed);
			// An agreed result with either cart missing keeps the new cart row at whatever
			// visibility it had, for example hidden after an earlier pending refresh.
			if (oldCart != null && newCart != null) {
				setNewCartVisibility(true);
				newCartCodeTv.setText(newCart.getCarnum());
			}
			break;
		case 2:
			mStateResultTv.setText(R.string.not_agreed);
			setNewCartVisibility(false);
			break;
		}
		mStateResultTv.setTextColor(mEventBean.getTextColor());
	}

	/**
	 * 设置是否显示新球车信息
	 * 
	 * @param visibility
	 */
	private void setNewCartVisibility(boolean visibility) {
		if (visibility) {
			newCartTv.setVisibility(View.VISIBLE);
		} else {
			newCartTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.offHole_stretching:
			// Tapping flips the block between shown and folded and swaps the arrow image to match.
			if (offHole_rootView.getVisibility() == View.VISIBLE) {
				offHole_rootView.setVisibility(View.GONE);
				jiantou.setBackgroundResource(R.drawable.image_up);
			} else {
				offHole_rootView.setVisibility(View.VISIBLE);
				jiantou.setBackgroundResource(R.drawable.deatils_down);
			}

			break;
		}
	}

	@Override
	public void openDetail() {
		// Sets the state without checking it first, so repeated calls leave the same result.
		offHole_rootView.setVisibility(View.VISIBLE);
		jiantou.setBackgroundResource(R.drawable.deatils_down);
	}

	@Override
	public void closeDetail() {
		offHole_rootView.setVisibility(View.GONE);
		jiantou.setBackgroundResource(R.drawable.image_up);
	}

	MsgListener msgListener = new MsgListenerImp() {
		@Override
		public void updateEvent(EventBean event) {
			if (event != null) {
				// Only an update with the same event code is applied. It replaces the stored bean
				// and re-renders the screen, and a decided result (non-zero) unfolds the details.
				if (mEventBean != null
						&& event.getEvecod().equals(mEventBean.getEvecod())) {
					mEventBean = event;
					initData();
					if (mEventBean.getResult() != 0) {
						openDetail();
					}
					super.updateEvent(event);
				}
			}
		}
	};

}
