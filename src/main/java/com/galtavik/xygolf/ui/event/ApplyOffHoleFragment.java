package com.galtavik.xygolf.ui.event;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.FragmentHandleInterface;
import com.galtavik.xygolf.ui.chat.EventChatFragment;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.TimeUtil;
import com.galtavik.xygolf.view.numberpicker.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 
 * 申请休息
 * 
 */
public class ApplyOffHoleFragment extends BaseFragment implements View.OnClickListener {

	private Dialog mRemindDlg;
	private TextView mProposerTv;
	private TextView mCurHoleTv;
	/**
	 * Set only when a current hole exists; otherwise it keeps any earlier value.
	 */
	private Hole mCurHole;
	private Button submit;
	private int mHoleWidth;
	private CheckBox mUnsureTimeCb;
	private View timeView;
	private NumberPicker hourNP;
	private NumberPicker minitNP;

	private FragmentHandleInterface handleFragFace;
	private Activity mActivity;
	private View goLoginView;

	public static ApplyOffHoleFragment newInstance() {

		ApplyOffHoleFragment f = new ApplyOffHoleFragment();
		Bundle args = new Bundle();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The host activity must implement FragmentHandleInterface, or this cast throws
		// ClassCastException.
		handleFragFace = (FragmentHandleInterface) mActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.apply_off_hole, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Closes a prompt left from an earlier visit before the screen refreshes.
		if (mRemindDlg != null && mRemindDlg.isShowing()) {
			mRemindDlg.dismiss();
		}
		// When logged out, only the login overlay is shown and the form is not filled.
		if (!AppApplication.context().isLogin()) {
			goLoginView.setVisibility(View.VISIBLE);
		} else {
			goLoginView.setVisibility(View.GONE);
			initData();
		}

	}

	private void initData() {
		Cleck mCleck = AppApplication.context().getLoginCleck();
		mProposerTv.setText(mCleck.getCadShowNum() + "  " + mCleck.getEmpnam());

		Hole curHole = AppApplication.context().getCurHole();
		// With no current hole, the label and mCurHole keep their previous values.
		if (curHole != null) {
			mCurHoleTv.setText(curHole.getHolnum() + "号");
			mCurHole = curHole;
		}

		// The listener is replaced on each resume. Checking the box hides the pickers, and
		// submitApply then sends an empty time.
		mUnsureTimeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					timeView.setVisibility(View.GONE);
				} else {
					timeView.setVisibility(View.VISIBLE);
				}
			}
		});

		// The default time is now plus 30 minutes. Calendar rolls minute overflow into the hour:
		// 14:45 becomes 15:15, and 23:40 becomes 00:10.
		Calendar nowC = Calendar.getInstance();
		nowC.set(Calendar.MINUTE, nowC.get(Calendar.MINUTE) + 30);
		Date dNow = nowC.getTime();
		// Hour and minute are read in local time, matching the 0–23 and 0–59 picker ranges set in
		// initView.
		hourNP.setValue(dNow.getHours());
		minitNP.setValue(dNow.getMinutes());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView(View view) {

		TextView mTitleTv = (TextView) view.findViewById(R.id.title_tv);
		mTitleTv.setText(R.string.apply_leave_to_rest);
		ImageButton mBackView = (ImageButton) view.findViewById(R.id.title_left);
		mBackView.setImageResource(R.drawable.all_imageview_back_selecter);
		mBackView.setOnClickListener(this);
		// The title-bar submit button is hidden but still wired to submitApply.
		Button mRightBtn = (Button) view.findViewById(R.id.title_right);
		mRightBtn.setVisibility(View.GONE);
		mRightBtn.setText(R.string.submit_applay);
		mRightBtn.setOnClickListener(this);

		submit = (Button) view.findViewById(R.id.apply_off_submit);
		mProposerTv = (TextView) view.findViewById(R.id.proposer_tv);
		mCurHoleTv = (TextView) view.findViewById(R.id.curhole_tv);
		mUnsureTimeCb = (CheckBox) view.findViewById(R.id.unsureness_time);
		timeView = view.findViewById(R.id.time_view);
		hourNP = (NumberPicker) view.findViewById(R.id.hour);
		minitNP = (NumberPicker) view.findViewById(R.id.minit);

		goLoginView = view.findViewById(R.id.go_login_view);
		goLoginView.findViewById(R.id.go_login_bt).setOnClickListener(this);

		submit.setOnClickListener(this);

		// The ranges match the values initData writes: hours 0–23, minutes 0–59.
		hourNP.setMaxValue(23);
		hourNP.setMinValue(0);
		minitNP.setMaxValue(59);
		minitNP.setMinValue(0);

		hourNP.setFocusable(true);
		hourNP.setFocusableInTouchMode(true);
		minitNP.setFocusable(true);
		minitNP.setFocusableInTouchMode(true);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_left:
			mFragmentHandledInterface.doBackPressed(this);
			break;
		case R.id.title_right:
		case R.id.apply_off_submit:
			submitApply();
			break;
		case R.id.go_login_bt:
			AppApplication.context().logout(mActivity);
			break;

		}
	}

	/**
	 * The time sent uses today's date with the picked hour and minute. Seconds come from the
	 * current clock.
	 */
	public void submitApply() {
		String appalyTime = "";
		if (!mUnsureTimeCb.isChecked()) {
			// 预计休息时间
			Date d = new Date();
			d.setHours(hourNP.getValue());
			d.setMinutes(minitNP.getValue());
			long time = d.getTime();
			appalyTime = TimeUtil.getTime(time, "yyyy-MM-dd HH:mm:ss");
		}

		// On success, the chat for the new event is attached, tagged with its event code.
		new ApplyOffHoleAsy(mActivity, true, new OnHandleObjListener() {

			@Override
			public void onHandle(Object obj) {
				EventBean event = (EventBean) obj;
				mFragmentHandledInterface.chaildAttachFragment(EventChatFragment.newInstance((EventBean) obj),
						event.getEvecod(), true);
			}
		}).executeAsy(AppApplication.context().getLoginCleckCode(), "", appalyTime);
	}

	@Override
	public boolean needFinishWarning() {
		return false;
	}

}
