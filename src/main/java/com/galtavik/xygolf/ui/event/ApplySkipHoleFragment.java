/*
 * Shows a form for asking to skip a hole. On each resume it checks the login, then fetches the
 * group hole states asynchronously, fills in the proposer and the current hole, and builds a grid
 * of play holes. Tapping a hole whose group status is 0 selects it. Submitting sends the logged-in
 * caddie code and the selected hole, and on success opens the chat of the returned event.
 * mSelectHole is shared by initData, the grid adapter and submitApply, and it lasts across
 * resumes.
 */
package com.galtavik.xygolf.ui.event;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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
import com.galtavik.xygolf.asy.GetGroupholeAsy;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.GroupHole;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.FragmentHandleInterface;
import com.galtavik.xygolf.ui.chat.EventChatFragment;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.List;

public class ApplySkipHoleFragment extends BaseFragment implements View.OnClickListener {

	private FragmentHandleInterface handleFragFace;
	private Activity mActivity;	
	private TextView mProposerTv;
	private TextView mCurHoleTv;
	private TextView mSelectHoleTv;
	private GridView mHolesGv;
	
	/**
	 * Current hole taken from application state in initData; the adapter paints its number green.
	 */
	private Hole mCurHole;
	/**
	 * Hole picked to skip; null until a default or a tap sets it, and submitApply refuses to send
	 * while it is null.
	 */
	private Hole mSelectHole;
	/**
	 * Kept so onResume can dismiss a failure prompt that is still showing before initData may open
	 * a new one.
	 */
	private Dialog mRemindDlg;
	private View goLoginView;
	private Button applycaddy_submit;
	/**
	 * Group hole states from GetGroupholeAsy; null until the first load returns, so the grid
	 * adapter is only attached inside that callback.
	 */
	private List<GroupHole> groupHoles;
	
	public static ApplySkipHoleFragment newInstance() {
		ApplySkipHoleFragment fragment = new ApplySkipHoleFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	

	public ApplySkipHoleFragment() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The host activity must implement FragmentHandleInterface, or this cast throws
		// ClassCastException when the fragment is created.
		handleFragFace = (FragmentHandleInterface) mActivity;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.apply_skip_hole, container, false);
		
		initView(rootView);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mRemindDlg!=null && mRemindDlg.isShowing()){
			mRemindDlg.dismiss();
		}
		// Only a logged-in user loads data; otherwise the overlay with the login button covers the
		// form.
		if(AppApplication.context().isLogin()){
			goLoginView.setVisibility(View.GONE);
			initData();
		}else{
			goLoginView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initView(View rootView) {
		applycaddy_submit = (Button) rootView.findViewById(R.id.applycaddy_submit);
		
		TextView title_tv = (TextView) rootView.findViewById(R.id.title_tv);
		title_tv.setText(R.string.apply_skip_hole);
		
		ImageButton title_left = (ImageButton) rootView.findViewById(R.id.title_left);
		title_left.setImageResource(R.drawable.all_imageview_back_selecter);
		title_left.setOnClickListener(this);
		applycaddy_submit.setOnClickListener(this);
		
		mProposerTv = (TextView) rootView.findViewById(R.id.proposer_tv);
		mCurHoleTv = (TextView) rootView.findViewById(R.id.curhole_tv);
		mSelectHoleTv = (TextView) rootView.findViewById(R.id.select_hole_tv);
		mHolesGv = (GridView) rootView.findViewById(R.id.holes_gl);
		goLoginView = rootView.findViewById(R.id.go_login_view);
		View login_bt = rootView.findViewById(R.id.go_login_bt);
		login_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			mFragmentHandledInterface.doBackPressed(this);
			break;
		// The title's right button and the submit button both lead to submitApply.
		case R.id.title_right:
			submitApply();
			break;
		case R.id.applycaddy_submit:
			submitApply();
			break;
		
		case R.id.go_login_bt:
			// The overlay's button calls logout with the activity rather than opening a login
			// screen itself.
			AppApplication.context().logout(mActivity);
			break;
		default:
			break;
		}
	}
	
	private void submitApply() {
		if(mSelectHole==null){
			Toast.makeText(mActivity, "请选择跳过的球洞，再提交申请。", Toast.LENGTH_LONG).show();
			return;
		}
		// On success the listener gets an EventBean and attaches that event's chat fragment,
		// passing its event code.
		new ApplySkipHoleAsy(mActivity, true, new OnHandleObjListener() {
			@Override
			public void onHandle(Object obj) {
				EventBean evt = (EventBean) obj;
				mFragmentHandledInterface.chaildAttachFragment(EventChatFragment.newInstance(evt), evt.getEvecod(), true);
			}
		}).executeAsy(AppApplication.context().getLoginCleckCode(),mSelectHole);
	}

	private void initData() {
		new GetGroupholeAsy(mActivity, true, new OnHandleObjListener() {
			@Override
			public void onHandle(Object obj) {
				// Unchecked cast: the success callback is assumed to deliver a List of GroupHole.
				groupHoles = (List<GroupHole>) obj;
				Cleck localCleck=AppApplication.context().getLoginCleck();
				mProposerTv.setText(localCleck.getCadShowNum()+"  "+localCleck.getEmpnam());
				Hole hole = AppApplication.context().getCurHole();
				if(hole!=null){
					mCurHoleTv.setText(hole.getHolnum()+"号");
					mCurHole = hole;
					// The default is set only while nothing is selected, so a hole the user tapped
					// survives later resumes. The current hole becomes the default only if its
					// group status is 0, the same test the grid uses for tappable holes.
					if(mSelectHole==null){
						GroupHole groupHole = AppApplication.context().getGroupHole(groupHoles, hole.getHolcod());
						if(groupHole!=null && groupHole.getGhsta()==0){
							mSelectHole = mCurHole;
							mSelectHoleTv.setText(mSelectHole.getHolnum()+"号");
							mSelectHoleTv.setTag(mSelectHole);
						}
					}
				}
				// A new adapter on each load re-reads the play holes from the application.
				mHolesGv.setAdapter(new HolesAdapter());
			}
		}, new OnHandleObjListener() {
			@Override
			public void onHandle(Object obj) {
				// The failure callback delivers a message string, shown in a prompt whose OK pops
				// this fragment.
				mRemindDlg = CommonConfirmAlert.showOkPromptAlert(mActivity, getString(R.string.prompt), (String)obj, new OnHandleListener() {
					@Override
					public void onHandle() {
						mFragmentHandledInterface.doBackPressed(ApplySkipHoleFragment.this);
					}
				});
				// With cancel and outside touch off, OK is the only way out of the prompt.
				mRemindDlg.setCancelable(false);
				mRemindDlg.setCanceledOnTouchOutside(false);
			}
		}).executeAsy();
	}

	@Override
	public boolean needFinishWarning() {
		return false;
	}
	
	/**
	 * Draws one button per play hole in three styles: selected (highlight background), tappable
	 * (status 0, normal background) and unavailable (gray text, no listener).
	 */
	class HolesAdapter extends BaseAdapter{
		List<Hole> holes;
		private HolesAdapter(){
			this.holes = AppApplication.context().getPlayHoles();
		}
		
		@Override
		public int getCount() {
			// A null hole list gives an empty grid instead of an exception.
			return holes!=null ? holes.size():0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; getView reads the holes list by index
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = new Button(mActivity);
			}
			Button btn = (Button) convertView;
			// A recycled button may still hold the listener of a tappable hole, so it is cleared
			// before this hole decides whether it gets one.
			btn.setOnClickListener(null);
			final Hole hole = holes.get(index);
			btn.setText(hole.getHolnum()+"号");
			// Matched by hole code, not by reference, so a default copied from getCurHole still
			// matches the list entry with the same code.
			if(mSelectHole!=null && hole.getHolcod().equals(mSelectHole.getHolcod())){
				btn.setTextColor(Color.rgb(0x00, 0x96, 0xd6));
				btn.setBackgroundResource(R.drawable.btn_hole_select_true);
			}else{
				GroupHole groupHole = AppApplication.context().getGroupHole(groupHoles, hole.getHolcod());
				// A missing group hole or any status other than 0 falls into the gray, untappable
				// branch.
				if(groupHole!=null && groupHole.getGhsta()==0){
					btn.setBackgroundResource(R.drawable.btn_hole_normal);
					btn.setTextColor(Color.rgb(0x00, 0x96, 0xd6));
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mSelectHole = hole;
							mSelectHoleTv.setText(hole.getHolnum()+"号");
							mSelectHoleTv.setTag(hole);
							// Redraws the grid so the previous selection loses its highlight.
							notifyDataSetChanged();
						}
					});
				}else{
					btn.setBackgroundResource(R.drawable.btn_hole_select_false);
					btn.setTextColor(Color.rgb(0x80, 0x80, 0x80));
				}
				// The current hole gets green text whether it is tappable or not; when it is also
				// the selected hole, the first branch runs and it keeps the selected look.
				if(mCurHole!=null && hole.getHolcod().equals(mCurHole.getHolcod())){
					btn.setTextColor(Color.rgb(0x00, 0xff, 0x00));
				}
			}
			return btn;
		}
	}
}
