/*
 * Shows the personal centre screen for the logged-in user. onCreateView registers a listener under
 * the class name, inflates the layout, and returns null when nobody is logged in. Otherwise it
 * shows the user's number and name, the caddie-only controls and score list, the current-hole hint
 * and the group number. onClick routes taps to the slow-ball screen, the logout confirmation,
 * child fragments attached through the host interface, and a return confirmation that clears the
 * stored login parameters. groupChangeForCaddie refreshes the hole hint and the score adapter, and
 * onDestroy removes the listener.
 */
package com.galtavik.xygolf.ui.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.ExitLoginAsy;
import com.galtavik.xygolf.asy.GoBackAsy;
import com.galtavik.xygolf.bean.Account;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.Customer;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.caddie.SlowBallAlertActivity;
import com.galtavik.xygolf.ui.integral.UserIntegralFragment;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.view.IntegralUserAdapter;
import com.galtavik.xygolf.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterFragment extends BaseFragment implements
        View.OnClickListener {
    private TextView qiutong, tuichu, manqiu, versionsTv, groupNumTv;
    /**
     * Starts empty and is replaced in onCreateView by the group's customers for a caddie login. It
     * is not handed to the adapter here.
     */
    private List<Customer> list = new ArrayList<Customer>();
    /**
     * Created only for a caddie login whose group has a customer list; it stays null otherwise,
     * and every use checks for null first.
     */
    private IntegralUserAdapter adapter;
    private MyListView listView;

    private Button group_huichan;
    /**
     * Kept so that repeated taps on logout do not stack several confirmation dialogs.
     */
    private Dialog mLogoutDlg;
    private GolfGroup golfGroup;
    private View containerView;
    private TextView curHoleHintTv;

    /**
     * Sets an empty arguments bundle, so getArguments is non-null even though nothing is read from
     * it.
     */
    public static PersonalCenterFragment newInstance() {
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered before the login check, so the listener exists even when this method returns
        // null. onDestroy removes it with the same class-name key.
        MsgManager.getInstance().addMsgListener(
                PersonalCenterFragment.class.getName(), this);
        containerView = inflater.inflate(R.layout.personal_center1, container, false);
        // Looked up before the login check, so groupChangeForCaddie can still write to it when no
        // other view was bound.
        curHoleHintTv = (TextView) containerView.findViewById(R.id.cur_hole_hint);
        AppApplication application = (AppApplication) getActivity()
                .getApplication();
        // With no login the fragment gets no view. All field lookups and listeners below are
        // skipped.
        if (!application.isLogin()) {
            Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
            return null;
        }
        qiutong = (TextView) containerView.findViewById(R.id.personCenter_qiutong);
        group_huichan = (Button) containerView.findViewById(R.id.group_huichan);
        listView = (MyListView) containerView.findViewById(R.id.personCenter_chengji);
        manqiu = (TextView) containerView.findViewById(R.id.group_manqiu);
        versionsTv = (TextView) containerView.findViewById(R.id.versions_tv);
        groupNumTv = (TextView) containerView.findViewById(R.id.group_num);
        String versonname = AppApplication.getAppVersionName(mContext);
        versionsTv.setText(versonname);
        containerView.findViewById(R.id.check_update).setOnClickListener(this);
        manqiu.setOnClickListener(this);
        AppConfig.getPingPongTime(mContext);
        group_huichan.setOnClickListener(this);
        //用户信息
        if (AppApplication.context().isLogin()) {
            // Shown as the employee number, then a space, then the name.
            Cleck userInfo = AppApplication.context().getLoginCleck();

            qiutong.setText(userInfo.getEmpnum() + " " + userInfo.getName());
            DBHelper.getInstance(getActivity())
                    .getParamdict("emp_post", userInfo.getEmpjob());
        }

        // The caddie-only controls are shown or hidden as a whole, together with the return
        // button.
        if (AppApplication.context().isCaddieLogin()) {

            containerView.findViewById(R.id.caddi_control).setVisibility(View.VISIBLE);
            containerView.findViewById(R.id.grade)
                    .setOnClickListener(this);
            containerView.findViewById(R.id.group_info)
                    .setOnClickListener(this);
            group_huichan.setVisibility(View.VISIBLE);
            // Assumes the application holds a group whenever a caddie is logged in, since getCuss
            // is called on it without a null check.
            golfGroup = application.getGolfGroup();
            list = golfGroup.getCuss();
            // A null customer list is replaced with an empty one and no adapter is created. Later
            // adapter null checks then skip the score updates.
            if (list == null) {
                list = new ArrayList<Customer>();
            } else {

                adapter = new IntegralUserAdapter(getActivity(), mFragmentHandledInterface);
                listView.setAdapter(adapter);
            }
        } else {
            containerView.findViewById(R.id.caddi_control).setVisibility(View.GONE);

            group_huichan.setVisibility(View.GONE);
        }
        containerView.findViewById(R.id.personcenter_eit).setOnClickListener(this);
        // The hint is built as a prefix, the hole number and a suffix, and is set only when a
        // current hole exists; otherwise the layout's own text stays.
        Hole curHole = AppApplication.context().getCurHole();
        if (curHole != null) {
            curHoleHintTv.setText(new StringBuilder().append("当前")
                    .append(((curHole != null) ? curHole.getHolnum() : ""))
                    .append("号球洞成绩（杆数    推杆）").toString());
            if (adapter != null) {
                adapter.setCurHole(curHole);
            }
        }
        // The group number is written only when a group exists; otherwise the layout's default
        // text is left in place.
        GolfGroup group = AppApplication.context().getGolfGroup();
        if (group != null) {
            groupNumTv.setText(group.getGronum());
        }
        return containerView;
    }

    @Override
    public void onDestroy() {
        // The listener is removed here rather than in onDestroyView, so it stays registered across
        // view re-creation until the fragment itself is destroyed.
        MsgManager.getInstance().removeMsgListener(
                PersonalCenterFragment.class.getName());
        super.onDestroy();
    }

    @Override
    public boolean needFinishWarning() {
        return false;
    }

    public void UpDate() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.group_manqiu:
                Intent intent = new Intent(getActivity(), SlowBallAlertActivity.class);
                startActivity(intent);
                break;

            case R.id.personcenter_eit:
                // Builds a new dialog only when none exists or the previous one is no longer
                // showing, which prevents duplicates from quick repeated taps.
                if (mLogoutDlg == null || !mLogoutDlg.isShowing()) {
                    mLogoutDlg = CommonConfirmAlert
                            .showOkCancletAlert(
                                    mContext,
                                    getString(R.string.prompt),
                                    "您确定退出登录吗？",
                                    "退出", new OnHandleListener() {

                                        @Override
                                        public void onHandle() {
                                            // The exit request starts asynchronously, and the
                                            // local steps below run at once without waiting for it
                                            // to finish.
                                            new ExitLoginAsy(mContext, false)
                                                    .executeAsy();
                                            Account account = DBHelper
                                                    .getInstance(mContext)
                                                    .getLastLoginAccount();
                                            // The last logged-in account is written back through
                                            // updateAccount only when one exists; a null result
                                            // skips the write.
                                            if (account != null) {
                                                DBHelper.getInstance(mContext)
                                                        .updateAccount(account);
                                            }
                                            AppApplication.context().logout(
                                                    mContext);
                                        }
                                    });
                }

                break;
            case R.id.grade:

                // The child fragment is attached through the host interface under its class name;
                // the third argument is true.
                mFragmentHandledInterface.chaildAttachFragment(new UserIntegralFragment(),
                        UserIntegralFragment.class.getName(), true);
                break;

            case R.id.group_info:

                mFragmentHandledInterface.chaildAttachFragment(
                        GroupInfoFragment.newInstance(),
                        GroupInfoFragment.class.getName(), true);
                break;

            case R.id.group_huichan:

                // Nothing is cleared until the user confirms and GoBackAsy calls back with its
                // result.
                CommonConfirmAlert.showOkCancletAlert(getActivity(), "回场",
                        "确定要回场吗？", "回场", new OnHandleListener() {

                            @Override
                            public void onHandle() {
                                new GoBackAsy(getActivity(), true,
                                        new OnHandleObjListener() {

                                            @Override
                                            public void onHandle(Object obj) {
                                                // The callback clears the login, blanks seven stored
                                                // parameters, opens the login menu and clears the
                                                // account. It finishes the activity last, so
                                                // getActivity is still valid for the earlier calls.
                                                AppApplication.context()
                                                        .setLoginCleck(null);
                                                AppConfig.setAppParams(
                                                        mContext, "login_job",
                                                        "");
                                                AppConfig.setAppParams(
                                                        mContext,
                                                        "groupcode",
                                                        "");
                                                AppConfig.setAppParams(
                                                        mContext,
                                                        "empcode",
                                                        "");
                                                AppConfig.setAppParams(
                                                        mContext,
                                                        "account",
                                                        "");
                                                AppConfig.setAppParams(
                                                        mContext,
                                                        "password",
                                                        "");
                                                AppConfig.setAppParams(
                                                        mContext,
                                                        "cadcode",
                                                        "");
                                                AppConfig.setAppParams(
                                                        mContext,
                                                        "create_loctype",
                                                        "");
                                                AppApplication.intoLogMenu(
                                                        getActivity(),
                                                        null);
                                                AppApplication.context()
                                                        .getImageNetwork();
                                                AppConfig.clearAccount(
                                                        getActivity());
                                                getActivity().finish();
                                            }
                                        }, null).executeAsy();
                            }
                        });
                break;
            case R.id.title_right:
                // Each tap flips the test-flow view between visible and gone.
                View testView = containerView.findViewById(R.id.test_flow);
                if (testView.getVisibility() == View.VISIBLE) {
                    testView.setVisibility(View.GONE);
                } else {
                    testView.setVisibility(View.VISIBLE);
                }
                break;
            // This id has a click listener registered in onCreateView, but the case does nothing.
            case R.id.check_update:

                break;
            default:

                break;
        }
    }

    @Override
    public void groupChangeForCaddie() {

        // Runs when the caddie's group changes. With no current hole, the hint shows an empty hole
        // number, and the adapter is given the application's current customers.
        Hole curHole = AppApplication.context().getCurHole();
        curHoleHintTv.setText(new StringBuilder().append("当前")
                .append(((curHole != null) ? curHole.getHolnum() : ""))
                .append("号球洞成绩（杆数    推杆）").toString());
        if (adapter != null) {
            adapter.setCurHole(curHole);
            adapter.setData(AppApplication.context().getCustomers());
        }
    }
}
