/*
 * Shows the details of one skip-hole event: proposer, apply time, the hole applied for and, once
 * agreed, the destination hole with its expected time. The EventBean comes from the fragment
 * arguments in onCreate, and initData redraws it on each onResume. A MsgManager listener under the
 * event code plus "_info" lives from onCreateView to onDestroyView. It swaps in matching updates
 * and expands the panel for any non-zero result. The header tap, openDetail and closeDetail share
 * one collapsible panel, its arrow and the falg flag.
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

public class SkipHoleInfoFragment extends EventInfoFragment implements View.OnClickListener {
	
	/**
	 * Bundle key shared by newInstance and onCreate; both must use the same string for the bean to
	 * be found.
	 */
	public static final String INTENT_DATA_EVENT = "chat_event";
	
	private Activity mActivity;
	private EventBean mEventBean;
	private TextView mProposerTv;
	private TextView mStateResultTv;
	private TextView mApplayTimeTv;
	private TextView skipHoleTv;
	private View newHoleView;
	private TextView newHoleTv;
	private LinearLayout offHole_rootView, offHole_stretching;
	private View resultGroupView;
	private TextView resultTv;
	private ImageView jiantou ;
	/**
	 * True while the panel is expanded; onClick, openDetail and closeDetail set it together with
	 * the panel's visibility.
	 */
	private boolean falg=true;
	
	/**
	 * Passes the event as a Parcelable argument so it survives fragment re-creation and is read
	 * back in onCreate.
	 */
	public static SkipHoleInfoFragment newInstance(EventBean event) {
		SkipHoleInfoFragment fragment = new SkipHoleInfoFragment();
		Bundle args = new Bundle();
		args.putParcelable(INTENT_DATA_EVENT, event);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = getActivity();
		mEventBean = getArguments() != null ? getArguments().<EventBean>getParcelable(INTENT_DATA_EVENT) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if(mEventBean != null) {
			// Registered only when a bean exists; onDestroyView removes the same key, tying the
			// listener to this view's lifetime.
			MsgManager.getInstance().addMsgListener(mEventBean.getEvecod() + "_info", msgListener);
		}
		View rootView = inflater.inflate(R.layout.skip_hole_info, container, false);
		offHole_rootView = (LinearLayout) rootView.findViewById(R.id.offHole_rootView);
		offHole_stretching = (LinearLayout) rootView.findViewById(R.id.offHole_stretching);
		
		mStateResultTv = (TextView) rootView.findViewById(R.id.handle_result);
		mApplayTimeTv = (TextView) rootView.findViewById(R.id.applay_time);
		mProposerTv = (TextView) rootView.findViewById(R.id.proposer);
		resultGroupView = rootView.findViewById(R.id.result_view);
		resultTv = (TextView) rootView.findViewById(R.id.result_tv);
		jiantou = (ImageView) rootView.findViewById(R.id.jiantou);
		// The panel starts expanded, matching the initial true value of falg and the down arrow
		// used for the expanded state.
		jiantou.setBackgroundResource(R.drawable.deatils_down);
		
		skipHoleTv = (TextView) rootView.findViewById(R.id.skip_hole);
		newHoleView = rootView.findViewById(R.id.new_hole_view);
		newHoleTv = (TextView) rootView.findViewById(R.id.new_hole);
		
		offHole_stretching.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		MsgManager.getInstance().removeMsgListener(mEventBean.getEvecod() + "_info");
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawing on each resume picks up changes made while the fragment was not shown.
		if(mEventBean != null) {
			initData();
		}
	}
	
	MsgListener msgListener = new MsgListenerImp() {


		@Override
		public void updateEvent(EventBean event) {
			
			// Updates for other event codes are ignored; a match replaces the bean, redraws, and
			// expands the panel once the event has a result.
			if(event != null && mEventBean != null && event.getEvecod().equals(mEventBean.getEvecod())) {
				mEventBean = event;
				initData();
				if(mEventBean.getResult()!=0){
					openDetail(); 
				}
				super.updateEvent(event);
			}
		}
	};

	private void initData() {
		mApplayTimeTv.setText(mEventBean.getApplytim());
		mApplayTimeTv.setText(TimeUtil.getChatTime(mEventBean.getApplytim()));
		final DBHelper mDB = DBHelper.getInstance(mActivity);
		// Looked up by code in the local caddie data; an unknown code clears the field instead of
		// leaving a previous name.
		Caddie proposer = mDB.getCaddie(mEventBean.getProposerCode());
		if(proposer != null) {
			mProposerTv.setText(proposer.getCadnum() +"  "+proposer.getCadnam());
		} else {
			mProposerTv.setText("");
		}
		
		EventResult eventResult = mEventBean.getEventResult();
		Hole applyHole = null;
		Hole destHole = null;
		// Both holes are read only when the applied-for hole exists; otherwise destHole stays null
		// and an agreed result cannot show the new hole row.
		if(eventResult != null && eventResult.getApplyhole() != null) {
			applyHole = eventResult.getApplyhole();
			destHole = eventResult.getDesthole();
			// Prefixing "" turns the hole number into a String whatever type it has.
			skipHoleTv.setText(""+applyHole.getHolnum());
		}
		
		// The result group is hidden for 0, 1 and 2 alike; only the state text and the new hole
		// row differ between cases.
		switch(mEventBean.getResult()) {
		case 0:
			mStateResultTv.setText(R.string.state_pending);
			resultGroupView.setVisibility(View.GONE);
			newHoleView.setVisibility(View.GONE);
			break;
		case 1:
			mStateResultTv.setText(R.string.agreed);
			resultGroupView.setVisibility(View.GONE);
			// If either hole is missing, newHoleView keeps whatever visibility it already had.
			// Otherwise the destination time string is parsed to a long, formatted like the apply
			// time, and shown after the destination hole number.
			if(applyHole != null && destHole != null) {
				newHoleView.setVisibility(View.VISIBLE);
				String dateStr = TimeUtil.getChatTime(TimeUtil.getTimeLong(eventResult.getDestintime()));
				newHoleTv.setText(""+destHole.getHolnum() +" (预计"+dateStr+"开球)");
			}
			break;
		case 2:
			mStateResultTv.setText(R.string.not_agreed);
			resultGroupView.setVisibility(View.GONE);
			newHoleView.setVisibility(View.GONE);
			break;
		}
		// Set after the switch so the bean's colour applies for every result value.
		mStateResultTv.setTextColor(mEventBean.getTextColor());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.offHole_stretching:
			  // Toggles the panel, keeping falg and the arrow icon in step with the new
			  // visibility.
			  if(offHole_rootView.getVisibility()==View.VISIBLE){
				  offHole_rootView.setVisibility(View.GONE);
				  falg=false;
				  jiantou.setBackgroundResource(R.drawable.image_up);
			  }else{
				  offHole_rootView.setVisibility(View.VISIBLE);
				  falg=true;
				  jiantou.setBackgroundResource(R.drawable.deatils_down);
			  }
		}
	}

	@Override
	public void openDetail() {
	 
			// Forces the expanded state rather than toggling, so repeated calls leave the panel
			// open.
			offHole_rootView.setVisibility(View.VISIBLE);
			falg=true;
			  
			jiantou.setBackgroundResource(R.drawable.deatils_down);
		 
		
	}

	@Override
	public void closeDetail() {
		
		// Forces the collapsed state, clearing falg and showing the up arrow.
		offHole_rootView.setVisibility(View.GONE);
		falg=false;
		 
		jiantou.setBackgroundResource(R.drawable.image_up);
	}

}
