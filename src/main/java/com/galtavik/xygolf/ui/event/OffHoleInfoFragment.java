/*
 * Shows the details of one leave-the-course event and keeps them current. The EventBean comes in
 * through the fragment arguments and is read in onCreate. initData copies it into the views on
 * every onResume. While the view exists, a listener registered with MsgManager under the event
 * code plus "_info" swaps in matching updates, redraws, and expands the detail panel once the
 * result is non-zero. The header row tap, openDetail and closeDetail all show or hide the same
 * panel and keep its arrow icon in step.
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
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.TimeUtil;

public class OffHoleInfoFragment extends EventInfoFragment implements View.OnClickListener {
	
	/**
	 * Bundle key shared by newInstance and onCreate; both must use the same string or the bean
	 * reads back as null.
	 */
	public static final String INTENT_DATA_EVENT = "chat_event";
	
	private Activity mActivity;
	private EventBean mEventBean;
	private TextView mProposerTv;
	private TextView mStateResultTv;
	private TextView mApplayTimeTv;
	private LinearLayout offHole_rootView, offHole_stretching;
	private View resultGroupView;
	private TextView resultTv;
	private View retime1View;
	private View retime2View;
	private TextView retime1Tv;
	private TextView retime2Tv;
	private View reholeView;
	private TextView reholeTv;
	private ImageView jiantou ;
	private boolean falg=true;

	/**
	 * Stores the event as a Parcelable argument rather than a field, so it survives fragment
	 * re-creation and is read back in onCreate.
	 */
	public static OffHoleInfoFragment newInstance(EventBean event) {
		OffHoleInfoFragment fragment = new OffHoleInfoFragment();
		Bundle args = new Bundle();
		args.putParcelable(INTENT_DATA_EVENT, event);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = getActivity();
		// mEventBean stays null when no arguments were set; onCreateView then skips listener
		// registration and onResume skips initData.
		mEventBean = getArguments() != null ? getArguments().<EventBean>getParcelable(INTENT_DATA_EVENT) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mEventBean != null) {
			// The key is the event code plus "_info"; onDestroyView removes the same key, so the
			// listener lives only as long as this view.
			MsgManager.getInstance().addMsgListener(mEventBean.getEvecod() + "_info", msgListener);
		}
		View rootView = inflater.inflate(R.layout.off_hole_info, container, false);
		offHole_rootView = (LinearLayout) rootView.findViewById(R.id.offHole_rootView);
		offHole_stretching = (LinearLayout) rootView.findViewById(R.id.offHole_stretching);
		mStateResultTv = (TextView) rootView.findViewById(R.id.handle_result);
		mApplayTimeTv = (TextView) rootView.findViewById(R.id.applay_time);
		mProposerTv = (TextView) rootView.findViewById(R.id.proposer);
		resultGroupView = rootView.findViewById(R.id.result_view);
		resultTv = (TextView) rootView.findViewById(R.id.result_tv);
		retime1View = rootView.findViewById(R.id.retime1_view);
		retime2View = rootView.findViewById(R.id.retime2_view);
		retime1Tv = (TextView) rootView.findViewById(R.id.retime1);
		retime2Tv = (TextView) rootView.findViewById(R.id.retime2);
		reholeView = rootView.findViewById(R.id.rehole_group);
		reholeTv = (TextView) rootView.findViewById(R.id.rehole);
		jiantou = (ImageView) rootView.findViewById(R.id.jiantou);
		// The panel starts expanded, so the arrow starts as the down icon that onClick and
		// openDetail also use for the expanded state.
		jiantou.setBackgroundResource(R.drawable.deatils_down);
		
		offHole_stretching.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Removes the key added in onCreateView before the views are released, so no later update
		// reaches views that are gone.
		MsgManager.getInstance().removeMsgListener(mEventBean.getEvecod() + "_info");
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawing on every resume picks up bean and caddie data that may have changed while the
		// fragment was not shown.
		if(mEventBean != null) {
			initData();
		}
	}
	
	MsgListener msgListener = new MsgListenerImp() {

		@Override
		public void updateEvent(EventBean event) {
			// Only an update whose event code equals this fragment's is applied; updates for other
			// events are neither shown nor passed to super.
			if(event != null && mEventBean != null && event.getEvecod().equals(mEventBean.getEvecod())) {
				mEventBean = event;
				initData();
				// A non-zero result means the request was answered, so the panel is expanded to
				// show the outcome even if the user had collapsed it.
				if(mEventBean.getResult()!=0){
					openDetail(); 
				}
				super.updateEvent(event);
			}
		}
	};

	/**
	 * Copies mEventBean into the views and must only run once the bean is non-null. The proposer
	 * comes from the local database; the return times and hole come from the optional EventResult.
	 */
	private void initData() {
		
		mApplayTimeTv.setText(TimeUtil.getChatTime(mEventBean.getApplytim()));
		
		final DBHelper mDB = DBHelper.getInstance(mActivity);
		// The proposer is looked up by code in the local caddie data; when no record is found the
		// field is cleared so no stale name remains.
		Caddie proposer = mDB.getCaddie(mEventBean.getProposerCode());
		if(proposer != null) {
			mProposerTv.setText(proposer.getCadnum() +"  "+proposer.getCadnam());
		} else {
			mProposerTv.setText("");
		}
		EventResult eventResult = mEventBean.getEventResult();
		String retime1 = null;
		String retime2 = null;
		Hole rehole = null;
		// Without an EventResult, retime2 and rehole stay null, so an agreed result hides both
		// rows and falls to the bare agreement text.
		if(eventResult != null) {
			retime1 = eventResult.getRetime1();
			retime2 = eventResult.getRetime2();
			rehole = eventResult.getRehole();
			if(!StringUtils.isEmpty(retime1)) {
				retime1View.setVisibility(View.VISIBLE);
				// The stored time string is parsed to a long and reformatted with the same
				// chat-time format used for the apply time.
				String dateStr = TimeUtil.getChatTime(TimeUtil.getTimeLong(retime1));
				retime1Tv.setText(dateStr);
			} else {
				retime1View.setVisibility(View.GONE);
			}
		}
		
		// Result 0 shows the pending string, 1 the agreed string and 2 the not-agreed string; any
		// other value matches no case and only the text colour below changes.
		switch(mEventBean.getResult()) {
		case 0:
			mStateResultTv.setText(R.string.state_pending);
			retime2View.setVisibility(View.GONE);
			reholeView.setVisibility(View.GONE);
			break;
		case 1:
			mStateResultTv.setText(R.string.agreed);
			// Hidden first, then set again below from whether a return hole is present.
			reholeView.setVisibility(View.GONE);
			if(!StringUtils.isEmpty(retime2)) {
				String dateStr = TimeUtil.getChatTime(TimeUtil.getTimeLong(retime2));
				retime2View.setVisibility(View.VISIBLE);
				retime2Tv.setText(dateStr);
			} else {
				retime2View.setVisibility(View.GONE);
			}
			if(rehole != null) {
				reholeView.setVisibility(View.VISIBLE);
				reholeTv.setText(rehole.getHolnum());
			} else {
				reholeView.setVisibility(View.GONE);
			}
			// Example: retime2 set and rehole present gives the sentence with both time and hole
			// number; rehole alone gives the sentence with only the hole number; anything else
			// gives the bare agreement text.
			if(!StringUtils.isEmpty(retime2) && rehole != null) {
				String dateStr = TimeUtil.getChatTime(TimeUtil.getTimeLong(retime2));
				resultTv.setText("同意离场休息，"+dateStr +"回场进入"+rehole.getHolnum() +"号洞");
			} else if(StringUtils.isEmpty(retime2) && rehole != null) {
				resultTv.setText("同意离场休息，回场时起始进入"+rehole.getHolnum() +"号洞");
			} else {
				resultTv.setText("同意离场休息");
			}
			break;
		case 2:
			mStateResultTv.setText(R.string.not_agreed);
			retime2View.setVisibility(View.GONE);
			reholeView.setVisibility(View.GONE);
			break;
		}
		// Applied after the switch so the bean's colour covers every result value, including ones
		// no case handles.
		mStateResultTv.setTextColor(mEventBean.getTextColor());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.offHole_stretching:
			// Visible becomes GONE with the up arrow; any other state becomes VISIBLE with the
			// down arrow.
			if(offHole_rootView.getVisibility()==View.VISIBLE){
				  offHole_rootView.setVisibility(View.GONE);
				  jiantou.setBackgroundResource(R.drawable.image_up);
			  }else{
				  offHole_rootView.setVisibility(View.VISIBLE);
				  jiantou.setBackgroundResource(R.drawable.deatils_down);
			  }
			
		}
	}

	@Override
	public void openDetail() {
	
		// Sets the expanded state directly instead of toggling, so calling it while already open
		// changes nothing.
		offHole_rootView.setVisibility(View.VISIBLE);
		  
		jiantou.setBackgroundResource(R.drawable.deatils_down);
		
	}

	@Override
	public void closeDetail() {
		
		// Mirror of openDetail: collapses the panel and shows the up arrow whatever its current
		// state.
		offHole_rootView.setVisibility(View.GONE);
		 
		jiantou.setBackgroundResource(R.drawable.image_up);
	}

}
