/*
 * Shows the details of one fill-hole request: proposer, apply time, the selected hole and, once
 * agreed, the approved hole with its expected start time. The EventBean comes from the Parcelable
 * arguments set by newInstance. onCreateView only binds views, and initData writes every field, on
 * each resume and on each MsgManager update with the same event code. The listener key is built
 * from the event code, so fragments for different events use different keys. The offHole_rootView
 * block folds through offHole_stretching, or through openDetail and closeDetail.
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
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.util.TimeUtil;

public class FillHoleInfoFragment extends EventInfoFragment implements
		View.OnClickListener {
	public static final String INTENT_DATA_EVENT = "chat_event";
	private EventBean mEventBean;
	private TextView mStateResultTv;
	private TextView mApplayTimeTv, mProposerTv;
	private TextView undHoleTv;
	private View resultGroupView;
	private TextView resultTv;
	private Activity mActivity;
	private LinearLayout offHole_rootView;
	private ImageView jiantou;
	private LinearLayout offHole_stretching;
	private boolean falg = true;
	// 补洞
	private View fillHoleView;
	private TextView fillHoleTv;

	public static FillHoleInfoFragment newInstance(EventBean eventBean) {
		FillHoleInfoFragment fragment = new FillHoleInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(FillHoleInfoFragment.INTENT_DATA_EVENT, eventBean);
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
		// Without an event no listener is added, and onDestroyView checks the same condition
		// before removing the key made from the event code plus "_info".
		if (mEventBean != null) {
			MsgManager.getInstance().addMsgListener(mEventBean.getEvecod() + "_info",
					msgListener);
		}
		View view = inflater.inflate(R.layout.fill_hole_info, container, false);
		mStateResultTv = (TextView) view.findViewById(R.id.handle_result);
		mApplayTimeTv = (TextView) view.findViewById(R.id.applay_time);
		mProposerTv = (TextView) view.findViewById(R.id.proposer);
		resultGroupView = view.findViewById(R.id.result_view);
		resultTv = (TextView) view.findViewById(R.id.result_tv);
		undHoleTv = (TextView) view.findViewById(R.id.un_fill_hole);
		offHole_rootView = (LinearLayout) view
				.findViewById(R.id.offHole_rootView);
		offHole_stretching = (LinearLayout) view
				.findViewById(R.id.offHole_stretching);
		fillHoleView = view.findViewById(R.id.fill_hole_view);
		fillHoleTv = (TextView) view.findViewById(R.id.fill_hole);
		jiantou = (ImageView) view.findViewById(R.id.jiantou);
		jiantou.setBackgroundResource(R.drawable.deatils_down);
		offHole_stretching.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		if (mEventBean != null) {
			MsgManager.getInstance().removeMsgListener(mEventBean.getEvecod() + "_info");
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// initData dereferences the event throughout, so it is skipped when no event was passed;
		// here super.onResume runs first.
		if (mEventBean != null) {
			initData();
		}
	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {
		// The apply time is set here rather than in onCreateView, so an update carrying a new time
		// is shown as well.
		mApplayTimeTv.setText(TimeUtil.getChatTime(mEventBean.getApplytim()));
		Caddie c = DBHelper.getInstance(mActivity).getCaddie(
				mEventBean.getProposerCode());
		if (c != null) {
			mProposerTv.setText(c.getCadnum() + "  " + c.getCadnam());
		} else {
			mProposerTv.setText("");
		}
		EventResult er = mEventBean.getEventResult();
		Hole ratifyHole = null;
		Hole unHole = null;
		// The selected hole number is shown as soon as the result has one, whatever the state. The
		// approved hole is kept for the agreed branch.
		if (er != null) {
			ratifyHole = er.getRatifyhole();
			unHole = er.getSelectedhole();
			if (unHole != null) {
				undHoleTv.setText("" + unHole.getHolnum());
			}
		}
		// 0: 待处理, 1: 同意, 2: 不同意
		switch (mEventBean.getResult()) {
		case 0:
			mStateResultTv.setText(R.string.state_pending);
			resultGroupView.setVisibility(View.GONE);
			fillHoleView.setVisibility(View.GONE);
			break;
		case 1:
			mStateResultTv.setText(R.string.agreed);
			// resultGroupView is hidden in every branch. The agreed branch hides the fill view
			// first and shows it again only when both holes are known.
			resultGroupView.setVisibility(View.GONE);
			fillHoleView.setVisibility(View.GONE);
			if (ratifyHole != null && unHole != null) {
				fillHoleView.setVisibility(View.VISIBLE);
				// ratifyintime is turned into a long by getTimeLong and formatted by getChatTime.
				// For approved hole 7 and a formatted time t, the text reads "7 (预计t开球)".
				String time = TimeUtil.getChatTime(TimeUtil.getTimeLong(er
						.getRatifyintime()));
				fillHoleTv.setText(ratifyHole.getHolnum() + " (预计" + time
						+ "开球)");
				undHoleTv.setText(unHole.getHolnum() + "");
			}
			break;
		case 2:
			mStateResultTv.setText(R.string.not_agreed);
			resultGroupView.setVisibility(View.GONE);
			fillHoleView.setVisibility(View.GONE);
			break;
		}
		mStateResultTv.setTextColor(mEventBean.getTextColor());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.offHole_stretching:
			// The same toggle as on the other event screens: flip the visibility and swap the
			// arrow image.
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
				// Only matching event codes are applied. The new bean replaces the old one, the
				// screen is redrawn, and any non-zero result unfolds the details.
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
