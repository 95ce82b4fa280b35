/*
 * Shows the logged-in course staff member's profile (number, name, post, sex, app version and
 * heartbeat interval) and offers a logout confirmation. onCreateView inflates the layout and calls
 * initView. initView binds the views and click listeners before initData fills them from
 * AppApplication's login record, the DBHelper param dictionary and AppConfig. Confirming logout
 * starts ExitLoginAsy, writes the last login account back through DBHelper and then calls
 * AppApplication's logout.
 */
package com.galtavik.xygolf.ui.im;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.ExitLoginAsy;
import com.galtavik.xygolf.bean.Account;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.Paramdict;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.util.OnHandleListener;

/**
 * 球场人员个人信息
 */
public class TourFieldPresonCenterFragment extends BaseFragment implements View.OnClickListener{
	private TextView TourFieldNumber;
	private TextView TourFieldName;
	private TextView TourFieldSex;
	private TextView TourFieldCaadie;
	private TextView TourFieldDianao;
	private TextView TourFieldHeart;
	private LinearLayout upData;
	private Button loginOut;
	private TextView versionsTv;
	private Dialog mLogoutDlg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tourfieldpresoncenterfragment_layout, null);
		
		initView(view);
		
		return view;
	}

	/**
	 * Answers the BaseFragment hook with false for this screen.
	 */
	@Override
	public boolean needFinishWarning() {
		return false;
	}

	
	/**
	 * Registers this fragment as click listener for the logout button and the update row. initData
	 * must stay last because it writes into the fields bound here.
	 */
	private void initView(View view) {
		TourFieldNumber = (TextView) view.findViewById(R.id.TourField_number);
		TourFieldName = (TextView) view.findViewById(R.id.TourField_name);
		TourFieldSex = (TextView) view.findViewById(R.id.TourField_sex);
		TourFieldCaadie = (TextView) view.findViewById(R.id.TourField_caadie);
		TourFieldDianao = (TextView) view.findViewById(R.id.TourField_dianao);
		TourFieldHeart = (TextView) view.findViewById(R.id.TourField_heart);
		upData = (LinearLayout) view.findViewById(R.id.TourField_updata);
		loginOut=(Button)view.findViewById(R.id.group_loginOut);
		versionsTv=(TextView) view.findViewById(R.id.versionsTv);
		loginOut.setOnClickListener(this);
		upData.setOnClickListener(this);
		initData();
	}
	private void initData() {
		// When no user is logged in nothing is filled, and every view keeps the text it has in the
		// layout.
		if (AppApplication.context().isLogin()) {
			Cleck cleck = AppApplication.context().getLoginCleck();
			
			TourFieldName.setText(cleck.getName());
			TourFieldNumber.setText(cleck.getEmpnum());
			// The post name is looked up in the emp_post dictionary category by the staff member's
			// job code. A missing entry leaves the post view unchanged and clears the dianao view
			// further down.
			Paramdict d = DBHelper.getInstance(getActivity()).getParamdict("emp_post", cleck.getEmpjob());
			if (d != null) {
				TourFieldCaadie.setText(d.getPdnam());
			}
			// Only 0 maps to 女; any other value shows 男.
			if (cleck.getEmpsex()==0) {
				TourFieldSex.setText("女");
				
			}else {
				TourFieldSex.setText("男");
			}
			
			String version = AppApplication.getAppVersionName(mContext);
			versionsTv.setText(version);
			// The heartbeat view shows the configured ping-pong time with a seconds suffix, e.g.
			// 30 becomes 30秒.
			int pingPongTime = AppConfig.getPingPongTime(mContext);
			TourFieldHeart.setText(pingPongTime+"秒");
			
			if(d ==null){
				TourFieldDianao.setText("");
			}
		}
	}
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Tapping the update row does nothing.
		case R.id.TourField_updata:
			break;
		case R.id.group_loginOut:
			//退出登陆
			if (mLogoutDlg == null || !mLogoutDlg.isShowing()) {
				// The null-or-not-showing guard keeps a second tap from stacking another confirm
				// dialog over one that is already open.
				mLogoutDlg = CommonConfirmAlert.showOkCancletAlert(mContext, getString(R.string.prompt), "您确定退出登录吗？", "退出", new OnHandleListener() {
					@Override
					public void onHandle() {
						// Runs only after the user confirms: the exit task is started first, then
						// the last login account is read and written back, and logout runs last.
						new ExitLoginAsy(mContext, false).executeAsy();
						//设置上次登录的用户
						Account account = DBHelper.getInstance(mContext).getLastLoginAccount();
						if (account != null) {
							DBHelper.getInstance(mContext).updateAccount(account);
						}
						AppApplication.context().logout(mContext);
					}
				});
			}
			break;
		}
	}
}
