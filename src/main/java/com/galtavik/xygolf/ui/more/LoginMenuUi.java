/*
 * Menu shown after login: on creation it asks AppManager to finish every activity except this one,
 * sets up the title bar and the menu entries, and reads the IS_NEED_LOGIN flag from the launching
 * Intent. onClick sends each entry to its screen. isOperation replays the saved account and
 * password through IsOperationAsy and then opens the group creation, waiting or main screen
 * according to the caddie login and group state. A -4 failure asks the user and retries the
 * request with mode 1.
 */
package com.galtavik.xygolf.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.AppManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.ExitLoginAsy;
import com.galtavik.xygolf.asy.IsOperationAsy;
import com.galtavik.xygolf.bean.Account;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.ui.home.CreateGroupUII;
import com.galtavik.xygolf.ui.home.LoginUi;
import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.ui.home.WaitingPlayUi;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public class LoginMenuUi extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key read in onCreate; with no Intent or no extra, isNeedLogin stays false.
     */
    public static final String IS_NEED_LOGIN = "is_need_login";
    private boolean isNeedLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().finishAllUnless(this);
        setContentView(R.layout.enter_menu_ui);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("巡鹰高尔夫");
        findViewById(R.id.hand_create_group).setOnClickListener(this);
        findViewById(R.id.tdc_create_group).setOnClickListener(this);
        findViewById(R.id.look_play).setOnClickListener(this);
        findViewById(R.id.account_p).setOnClickListener(this);

        // The back button starts hidden but still gets a listener, so its title_left case in
        // onClick runs only if the button is made visible.
        ImageButton leftButton = (ImageButton) findViewById(R.id.title_left);
        leftButton.setVisibility(View.GONE);
        leftButton.setImageResource(R.drawable.all_imageview_back_selecter);
        leftButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.left_text)).setVisibility(View.GONE);
        final Button accountBtn = (Button) findViewById(R.id.title_right);
        accountBtn.setVisibility(View.VISIBLE);
        accountBtn.setText("设置");
        accountBtn.setOnClickListener(this);


        Intent intent = getIntent();

        if (intent != null) {
            isNeedLogin = intent.getBooleanExtra(IS_NEED_LOGIN, false);
        }
    }

    /**
     * Requests a push token from HMS and logs only the return code.
     */
    private void getToken() {
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.e("Token:", rtnCode + "");
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_p:
                startActivity(new Intent(this, AccountProtocol.class));
                break;
            // Manual group creation finishes this menu, whereas scanning, the account protocol and
            // settings leave it on the back stack.
            case R.id.hand_create_group:
                startActivity(new Intent(this, CreateGroupUII.class));
                finish();
                break;
            case R.id.tdc_create_group:
                startActivity(new Intent(this, SanDeviceActivity.class));
                break;
            // ExitLoginAsy is started without waiting for its result, and the login screen opens
            // straight away.
            case R.id.title_left:
                new ExitLoginAsy(this, false).executeAsy();
                startActivity(new Intent(this, LoginUi.class));
                finish();
                break;
            // Falls through into default, which only breaks.
            case R.id.title_right:
                startActivity(new Intent(this, SettingActivity.class));
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns without doing anything if either the saved account or the saved password is empty;
     * otherwise it builds an Account marked to remember the password.
     */
    private void isOperation() {
        final String accout = AppConfig.getAppParamsStr(LoginMenuUi.this, "account");
        final String password = AppConfig.getAppParamsStr(LoginMenuUi.this, "password");
        if (StringUtils.isEmpty(accout) || StringUtils.isEmpty(password)) {
            return;
        }
        final Account account = new Account();
        account.setAccount(accout);
        account.setPassword(password);
        account.setRememberPd(1);

        OnHandleObjListener successLogin = new OnHandleObjListener() {
            @Override
            public void onHandle(Object result) {
                Intent intent = null;
                // Routing after success: a caddie login with no group opens group creation; a
                // group with departure state 0 starts the ping service and opens the waiting
                // screen with the group attached; any other state starts pinging and opens the
                // main screen. Without a caddie login it also pings and opens the main screen.
                if (AppApplication.context().isCaddieLogin()) {//如果前台有登入
                    if (AppApplication.context().getGolfGroup() == null) {//球车没存客户组
                        intent = new Intent(LoginMenuUi.this, CreateGroupUII.class);
                        intent.putExtra("aa", "");
                    } else if (AppApplication.context().getGolfGroup() != null && AppApplication.context().getGolfGroup().getDepsta() == 0) {//如果前台有建组，则进入等待下场界面
                        AppApplication.startPingService(LoginMenuUi.this);
                        intent = new Intent(LoginMenuUi.this, WaitingPlayUi.class);
                        intent.putExtra("data", AppApplication.context().getGolfGroup());
                        Toast.makeText(LoginMenuUi.this, "您已经建组！", Toast.LENGTH_LONG).show();
                    } else {//如果组在场中
                        AppApplication.startPingService(LoginMenuUi.this);
                        intent = new Intent(LoginMenuUi.this, MainUi.class);
                        Toast.makeText(LoginMenuUi.this, "您的小组已下场！", Toast.LENGTH_LONG).show();
                    }

                } else {
                    AppApplication.startPingService(LoginMenuUi.this);
                    intent = new Intent(LoginMenuUi.this, MainUi.class);
                }

                if (intent != null) {
                    startActivity(intent);
                }
            }

        };
        OnHandleObjListener failLogin = new OnHandleObjListener() {
            @Override
            public void onHandle(Object result) {
                // The failure result must be an HttpResult or null; a null result skips every
                // branch.
                HttpResult httpResult = (HttpResult) result;
                if (httpResult != null) {
                    switch (httpResult.getCode()) {
                        // Code -1 shows the server message on the application context and logs
                        // out.
                        case -1:
                            CommonConfirmAlert.showOkPromptAlert(AppApplication.context(), "温馨提醒", httpResult.getMsg());
                            AppApplication.context().logout(AppApplication.context());
                            break;
                        // Code -4 asks the user to confirm, then sends the same account again with
                        // mode 1 and the same success listener; a second failure only shows a
                        // toast.
                        case -4:
                            CommonConfirmAlert.showOkCancletAlert(LoginMenuUi.this, "温馨提醒", httpResult.getMsg(), "确定", new OnHandleListener() {
                                @Override
                                public void onHandle() {
                                    new IsOperationAsy(LoginMenuUi.this, true, successLogin, new OnHandleObjListener() {
                                        @Override
                                        public void onHandle(Object result) {
                                            if (result != null)
                                                Toast.makeText(LoginMenuUi.this, ((HttpResult) result).getMsg(), Toast.LENGTH_LONG).show();
                                        }
                                    }).executeAsy(account, 1);
                                }
                            });
                            break;
                        // Any other code shows the server message as a toast.
                        default:
                            if (result != null)
                                Toast.makeText(LoginMenuUi.this, httpResult.getMsg(), Toast.LENGTH_LONG).show();
                    }

                }
            }

        };
        // The first attempt uses mode 0; only the -4 branch above retries with mode 1.
        new IsOperationAsy(this, true, successLogin, failLogin).executeAsy(account, 0);
    }
}
