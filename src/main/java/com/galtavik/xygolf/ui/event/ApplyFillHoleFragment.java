package com.galtavik.xygolf.ui.event;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.GetMendholesAsy;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.FragmentHandleInterface;
import com.galtavik.xygolf.ui.chat.EventChatFragment;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.List;

/**
 * 
 * 申请补洞
 * 
 */
public class ApplyFillHoleFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Key for passing the mend-hole list in a Bundle; nothing in this class reads or writes it.
	 */
	private static final String DATA_MEND_HOLES = "mendholes";

	private List<Hole> mMendHoles;

	private Button applycaddy_submit;
	private TextView mProposerTv;
	private GridView mHolesGv;
	private Dialog mRemindDlg;
	private View goLoginView;

	private FragmentHandleInterface handleFragFace;
	private Activity mActivity;

	public static ApplyFillHoleFragment newInstance() {

		ApplyFillHoleFragment f = new ApplyFillHoleFragment();
		Bundle args = new Bundle();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The host activity must implement FragmentHandleInterface, or this cast throws
		// ClassCastException on create.
		handleFragFace = (FragmentHandleInterface) mActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View vx = inflater.inflate(R.layout.apply_fill_hole, container, false);
		initView(vx);

		return vx;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A prompt left open from the last visit is closed so each resume starts a fresh load. The
		// error path can show it again.
		if (mRemindDlg != null && mRemindDlg.isShowing()) {
			mRemindDlg.dismiss();
		}
		// When logged out, only the login overlay is shown and no hole list is requested.
		if (!AppApplication.context().isLogin()) {
			goLoginView.setVisibility(View.VISIBLE);
		} else {
			goLoginView.setVisibility(View.GONE);

			// The mend-hole list is fetched again on every resume. On success it replaces
			// mMendHoles and rebuilds the grid.
			new GetMendholesAsy(mActivity, true, new OnHandleObjListener() {
				@Override
				public void onHandle(Object obj) {
					mMendHoles = (List<Hole>) obj;
					initData();

				}
			}, new OnHandleObjListener() {
				@Override
				public void onHandle(Object obj) {
					// Only one error prompt is shown at a time. It cannot be cancelled, so the
					// only way out is OK, which leaves this fragment.
					if (mRemindDlg == null || !mRemindDlg.isShowing()) {
						mRemindDlg = CommonConfirmAlert.showOkPromptAlert(mActivity, getString(R.string.prompt),
								(String) obj, new OnHandleListener() {

									@Override
									public void onHandle() {
										mFragmentHandledInterface.doBackPressed(ApplyFillHoleFragment.this);
									}
								});
						mRemindDlg.setCancelable(false);
						mRemindDlg.setCanceledOnTouchOutside(false);
					}
				}
			}).executeAsy();
		}

	}

	private void initView(View vx) {
		applycaddy_submit = (Button) vx.findViewById(R.id.applycaddy_submit);
		TextView mTitleTv = (TextView) vx.findViewById(R.id.title_tv);
		mTitleTv.setText("申请补洞");
		ImageButton mBackView = (ImageButton) vx.findViewById(R.id.title_left);
		mBackView.setImageResource(R.drawable.all_imageview_back_selecter);
		mBackView.setOnClickListener(this);
		applycaddy_submit.setOnClickListener(this);

		mProposerTv = (TextView) vx.findViewById(R.id.proposer_tv);
		mHolesGv = (GridView) vx.findViewById(R.id.holes_gl);

		goLoginView = vx.findViewById(R.id.go_login_view);
		vx.findViewById(R.id.go_login_bt).setOnClickListener(this);

	}

	/**
	 * Runs only after a login check has passed, so getLoginCleck is expected to return a user
	 * here.
	 */
	private void initData() {

		Cleck mC = AppApplication.context().getLoginCleck();
		mProposerTv.setText(mC.getCadShowNum() + "  " + mC.getEmpnam());

		// A new adapter is set on each load instead of refreshing the old one.
		HolesAdapter mAdapter = new HolesAdapter();
		mHolesGv.setAdapter(mAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_left:
			mFragmentHandledInterface.doBackPressed(this);
			break;
		case R.id.title_right:
		case R.id.applycaddy_submit:
			submitApply();
			break;
		// The login button runs logout so the user can sign in again.
		case R.id.go_login_bt:

			AppApplication.context().logout(mActivity);
			break;

		}

	}

	private void submitApply() {

		// A null or empty list shows a toast and sends nothing. This also keeps the trailing-comma
		// trim below from running on an empty string.
		if (mMendHoles == null || mMendHoles.size() == 0) {
			Toast.makeText(mActivity, "您没有需要补打的球洞！", Toast.LENGTH_LONG).show();
			return;
		}

		// Joins the hole codes with commas and then drops the final comma. For example, codes 3
		// and 7 build "3,7," and are sent as "3,7".
		String logcods = "";
		for (Hole hole : mMendHoles) {
			logcods += hole.getHolcod() + ",";
		}
		logcods = logcods.substring(0, logcods.length() - 1);

		// On success, the chat for the returned event is attached, tagged with its event code.
		new ApplyFillHoleAsy(mActivity, true, new OnHandleObjListener() {
			@Override
			public void onHandle(Object obj) {
				EventBean event = (EventBean) obj;
				mFragmentHandledInterface.chaildAttachFragment(EventChatFragment.newInstance((EventBean) obj),
						event.getEvecod(), true);
			}
		}).executeAsy(AppApplication.context().getLoginCleckCode(), logcods);

	}

	@Override
	public boolean needFinishWarning() {
		return false;
	}

	/**
	 * Grid of the holes to mend. getItem and getItemId return placeholders, so only the position
	 * is used.
	 */
	class HolesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid can be set before data arrives.
			return null == mMendHoles ? 0 : mMendHoles.size();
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
		public View getView(int pos, View view, ViewGroup arg2) {

			// Recycled views are reused as Buttons, so every call resets text, colour and
			// background.
			if (null == view) {
				view = new Button(mActivity);
			}
			Button holeView = (Button) view;
			Hole hole = mMendHoles.get(pos);

			holeView.setTextColor(0xff808080);
			holeView.setBackgroundResource(R.drawable.btn_hole_normal);
			// The label is the hole number plus a suffix; hole 5 shows as "5号".
			holeView.setText(hole.getHolnum() + "号");

			return view;
		}

	}

}
