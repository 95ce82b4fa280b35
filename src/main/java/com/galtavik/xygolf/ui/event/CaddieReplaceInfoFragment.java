/*
 * Shows the details of one caddie replacement request held in an EventBean: who applied, when, the
 * old caddie, the request state and, once agreed, the new caddie. newInstance stores the bean as a
 * Parcelable argument and onCreate reads it back. onCreateView then fills the state and the apply
 * time. initData fills everything else on every resume and whenever MsgManager delivers an update
 * with the same event code. The detail block folds when the info row is tapped, or when a
 * container calls openDetail and closeDetail.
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
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.EventResult;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.util.TimeUtil;

/**
 * 球童更换事件明细
 */
public class CaddieReplaceInfoFragment extends EventInfoFragment implements
		View.OnClickListener {
	/**
	 * Bundle key under which newInstance stores the event and onCreate reads it back.
	 */
	public static final String INTENT_DATA_EVENT = "chat_event";
	private EventBean mEventBean;
	private TextView mStateResultTv;
	private LinearLayout caddie_rootview;
	private TextView mApplayTimeTv, mProposerTv;
	private TextView mCaddieTv;
	private View resultGroupView;
	private TextView resultTv;
	private Activity mActivity;
	private boolean falg = true;
	private ImageView jiantou;
	private LinearLayout caddie_traction;

	/**
	 * Passing the event through setArguments rather than a constructor lets the fragment read it
	 * again from getArguments after the system recreates it.
	 */
	public static CaddieReplaceInfoFragment newInstance(EventBean eventBean) {
		CaddieReplaceInfoFragment fragment = new CaddieReplaceInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(CaddieReplaceInfoFragment.INTENT_DATA_EVENT,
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
		// The listener is registered under the class name, and onDestroyView removes it with the
		// same key, so the pair brackets the lifetime of the view.
		MsgManager.getInstance().addMsgListener(
				CaddieReplaceInfoFragment.class.getName(), msgListener);
		View view = inflater.inflate(R.layout.caddie_replce_info, container,
				false);
		caddie_rootview = (LinearLayout) view
				.findViewById(R.id.caddie_rootview);
		caddie_traction = (LinearLayout) view
				.findViewById(R.id.caddie_traction);
		mStateResultTv = (TextView) view.findViewById(R.id.handle_result);
		View info_view = view.findViewById(R.id.info_view);
		info_view.setOnClickListener(this);
		mApplayTimeTv = (TextView) view.findViewById(R.id.applay_time);
		mCaddieTv = (TextView) view.findViewById(R.id.caddie_tv);
		mProposerTv = (TextView) view.findViewById(R.id.proposer);
		jiantou = (ImageView) view.findViewById(R.id.jiantou);
		jiantou.setBackgroundResource(R.drawable.deatils_down);
		resultGroupView = view.findViewById(R.id.result_view);
		resultTv = (TextView) view.findViewById(R.id.result_tv);
		// Initial state text comes from the event state code. initData overwrites it when the
		// result is 0, 1 or 2, and any other result leaves this text in place.
		mStateResultTv.setText(EventBean.getStateStr(mActivity,
				mEventBean.getEvesta()));
		mApplayTimeTv.setText(TimeUtil.getChatTime(mEventBean.getApplytim()));
		System.out.println("view-----------createview--->");
		return view;
	}
	@Override
	public void onDestroyView() {
		MsgManager.getInstance().removeMsgListener(
				CaddieReplaceInfoFragment.class.getName());
		super.onDestroyView();
	}
	/**
	 * 初始化界面数据
	 */
	private void initData() {
		// Runs from onResume and from the update listener, so it may be called many times; it only
		// sets view contents and visibility.
		System.out.println("view-----------initData--->");
		// The proposer code is looked up in the local database. If no caddie matches, the proposer
		// text keeps whatever it showed before.
		Caddie c = DBHelper.getInstance(mActivity).getCaddie(
				mEventBean.getProposerCode());
		if (c != null) {
			mProposerTv.setText(c.getCadnum() + "  " + c.getCadnam());
		}
		EventResult er = mEventBean.getEventResult();
		Caddie oldCaddie = null;
		Caddie newCaddie = null;
		// The old caddie is shown only when the result carries one. The new caddie is captured
		// here but appears only in the agreed branch.
		if (er != null && er.getOldcad() != null) {
			oldCaddie = er.getOldcad();
			newCaddie = er.getNewcad();
			mCaddieTv.setText(oldCaddie.getCadnum() + "  "
					+ oldCaddie.getCadnam());
		}
		// 0: 待处理, 1: 同意, 2: 不同意
		switch (mEventBean.getResult()) {
		case 0:
			mStateResultTv.setText(R.string.state_pending);
			resultGroupView.setVisibility(View.GONE);
			break;
		case 1:
			mStateResultTv.setText(R.string.agreed);
			resultGroupView.setVisibility(View.VISIBLE);
			// If the result lacks either caddie, the row still becomes visible but keeps its
			// previous text.
			if (oldCaddie != null && newCaddie != null) {
				resultTv.setText(newCaddie.getCadnum() + "  "
						+ newCaddie.getCadnam());
			}
			break;
		case 2:
			mStateResultTv.setText(R.string.not_agreed);
			resultGroupView.setVisibility(View.GONE);
			break;
		}
		mStateResultTv.setTextColor(mEventBean.getTextColor());
		// Every refresh expands the details again, so an update that arrives while the block is
		// folded reopens it.
		caddie_rootview.setVisibility(View.VISIBLE);
		jiantou.setBackgroundResource(R.drawable.deatils_down);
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.caddie_traction:
		case R.id.handle_result:
		case R.id.info_view:
			showResult();
			break;
		}
	}
	/*
	 * 展开或折叠
	 */
	private void showResult() {
		// Toggle: a visible block is folded and the arrow set to image_up; a hidden block is shown
		// with deatils_down.
		if (caddie_rootview.getVisibility() == View.VISIBLE) {
			caddie_rootview.setVisibility(View.GONE);
			falg = false;
			jiantou.setBackgroundResource(R.drawable.image_up);
		} else {
			caddie_rootview.setVisibility(View.VISIBLE);
			falg = false;
			jiantou.setBackgroundResource(R.drawable.deatils_down);
		}
	}
	@Override
	public void openDetail() {
		// Unlike showResult, this acts only when the block is hidden, so calling it on an open
		// block changes nothing.
		if (caddie_rootview.getVisibility() == View.GONE) {
			caddie_rootview.setVisibility(View.VISIBLE);
			falg = false;
			jiantou.setBackgroundResource(R.drawable.deatils_down);
		}
	}
	@Override
	public void closeDetail() {
		if (caddie_rootview.getVisibility() == View.VISIBLE) {
			caddie_rootview.setVisibility(View.GONE);
			falg = false;
			jiantou.setBackgroundResource(R.drawable.image_up);
		}
	}
	MsgListener msgListener = new MsgListenerImp() {
		@Override
		public void updateEvent(EventBean event) {
			if (event != null) {
				// Updates for other events are ignored by comparing event codes. The incoming bean
				// replaces the stored one before the screen is redrawn.
				if (mEventBean != null
						&& event.getEvecod().equals(mEventBean.getEvecod())) {
					mEventBean = event;
					initData();
					// Any decided result (non-zero) forces the details open.
					if (mEventBean.getResult() != 0) {
						openDetail();
					}
					super.updateEvent(event);
				}
			}
		}
	};
}
