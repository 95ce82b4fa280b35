/*
 * Splash screen that checks runtime permissions and, once they are granted, runs the start-up work
 * and picks the first real screen. Everything after the permission check happens in
 * permissionSucceed. With no network or no saved credentials, that method goes straight to
 * LoginMenuUi. Otherwise it starts an automatic login through IsOperationAsy, whose success and
 * failure listeners choose WaitingPlayUi, MainUi or the login menu. startTime, handler and
 * enterLoginRunnable together hold the login menu back until the spinner has shown for at least
 * DELAYED_TIME.
 */
package com.galtavik.xygolf.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.GetGroupState;
import com.galtavik.xygolf.asy.IsOperationAsy;
import com.galtavik.xygolf.asy.RegisterIMEIAsy;
import com.galtavik.xygolf.bean.Account;
import com.galtavik.xygolf.bean.AccountInfo;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.service.AliveService;
import com.galtavik.xygolf.service.DaemonService;
import com.galtavik.xygolf.ui.home.MainUi;
import com.galtavik.xygolf.ui.home.WaitingPlayUi;
import com.galtavik.xygolf.ui.more.LoginMenuUi;
import com.galtavik.xygolf.util.FileUtils;
import com.galtavik.xygolf.util.JobSchedulerManager;
import com.galtavik.xygolf.util.LogcatHelper;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.PermissionUtils;
import com.galtavik.xygolf.util.StringUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * 应用启动页
 */
public class EnterUi extends BaseActivity {

    /**
     * Minimum time in milliseconds between startTime and opening the login menu through
     * enterLogin; if 200 ms have passed, the runnable is posted with a 300 ms delay.
     */
    private static final long DELAYED_TIME = 500L;
    private long startTime;
    /**
     * Posts enterLoginRunnable to the thread that created this activity, so the navigation and
     * animation.cancel run there.
     */
    private Handler handler = new Handler();
    private RotateAnimation animation;
    private JobSchedulerManager mJobManager;

    /**
     * Checked and requested as one group, and every one must be granted before permissionSucceed
     * runs; READ_PHONE_STATE is needed before Machine.getIMEI is called.
     */
    private String[] request_permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,  //IMEI的获取
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    /**
     * Lets onRequestPermissionsResult ignore results from any other request.
     */
    private final int REQUEST_CODE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_entre_ui);
        // Runs first; on devices below API 23 it calls permissionSucceed, and with it the
        // navigation, synchronously inside onCreate.
        requestMorePermissions();
        // The overlay and battery settings requests run whatever the permission outcome, and each
        // opens a system screen only when the setting is not yet granted.
        requestOverlay(this);  //悬浮窗口权限的获取

        addWhite(this);
        ImageView v = (ImageView) findViewById(R.id.circle);
        // 360*360 degrees spread over 360 seconds gives one full turn per second around the view's
        // centre; a repeat count of -1 with the linear interpolator keeps the speed steady with no
        // end.
        animation = new RotateAnimation(0f, 360f * 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(360 * 1000);
        animation.setRepeatCount(-1);
        animation.setInterpolator(new LinearInterpolator());
        v.startAnimation(animation);
        // Set after the permission request, so enterLogin measures the delay from the end of
        // onCreate.
        startTime = System.currentTimeMillis();

        // The result is only printed; permissionSucceed checks the network again and uses that
        // check for routing.
        boolean netWorkState = NetStateManager.isNetworkConnected(this);
        System.out.println("EnterUi-------------->网络"+netWorkState);
    }

    /**
     * Reached from three places: directly below API 23, and from onHasPermission in both
     * requestMorePermissions and onRequestPermissionsResult.
     */
    public void permissionSucceed() {  //授权权限成功
        //打开日志输出捕获
        LogcatHelper.getInstance(this).start();
        AppApplication.context().showErrorSettingDlg();

        //删除7天前的日志
        FileUtils.deleteFileByTimeLimit(7, AppConfig.LOGCAT_PATH);
        //初始化IMEI
        AppApplication.IMEI = Machine.getIMEI(this);
        //清除过期的消息
        DBHelper.getInstance(this).clearOutTimeMsgObjs();
        DBHelper.getInstance(this).clearOutTimeMsgs();
        DBHelper.getInstance(this).clearOutTimeSlowBall();

        // Checked again here, because this can run later than onCreate, after the user answers the
        // permission dialog.
        boolean netWorkState = NetStateManager.isNetworkConnected(this);
        final AccountInfo account;
        if (!netWorkState){
            Intent intent = new Intent(EnterUi.this, LoginMenuUi.class);
            startActivity(intent);
            finish();
        }else {  //有网络时进行自动登录检测
            account = AppConfig.getAccount(getApplicationContext());
            final String imiStr = AppConfig.getAppParamsStr(this, "account");
            // Auto login needs both a saved account and a saved password; if either is empty, the
            // user goes to the plain login menu.
            if (!StringUtils.isEmpty(account.getAccount()) && !StringUtils.isEmpty(account.getPassWord())){
                //已保存账号密码，直接验证登录
                Intent intent = new Intent(EnterUi.this, LoginMenuUi.class);
                intent.putExtra("is_need_login", true);

                // This activity stays open until one of the login listeners navigates or finishes
                // it.
                isOperation(account.getAccount(),account.getPassWord());

            }else {
                Intent intent = new Intent(EnterUi.this, LoginMenuUi.class);
                startActivity(intent);
                finish();
            }
            // Registers the IMEI whenever there is a network, whether or not auto login was tried.
            RegisterIMEIAsy registerIMEIAsy = new RegisterIMEIAsy(this, false, null, null);
            registerIMEIAsy.executeAsy();
        }
        //api level 21及以上才有此方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mJobManager = JobSchedulerManager.getJobSchedulerInstance(this);
            mJobManager.startJobScheduler();
        }
        // Both services are started on every path, even after finish() has already been called on
        // the offline or no-credential branches.
        Intent liveservice1 = new Intent(this,AliveService.class);
        Intent liveservice2 = new Intent(this,DaemonService.class);
        startService(liveservice1);
        startService(liveservice2);

        GroupState ();
    }

    //获取用户组队状态
    private void GroupState (){
        //有组队编号时，查询组队状态。
        String playid = AppApplication.context().getGroupCode();
        // Queries the group state only when a group code has been stored.
        if(!TextUtils.isEmpty(playid)){
            new GetGroupState(EnterUi.this,playid).executeAsy();
        }
    }


    /**
     * Asks the HMS push agent for a token; the handler only logs the returned code.
     */
    private void getToken() {
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.e("Token:","" + rtnCode);
            }
        });
    }

    //将应用添加到耗电白名单
    public  void addWhite(Context context){
        // Battery optimisation exemption exists only from API 23, and the settings request is
        // shown only while the app is not yet exempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                // startActivity can throw when no activity handles the intent; the failure is
                // printed and start-up continues.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //请求悬浮窗权限
    public void requestOverlay(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果 API level 是大于等于 23(Android 6.0) 时，才能检测是否有这个权限
            //判断是否已经赋予权限，如果没有授权，则请求用户授予
            if (!Settings.canDrawOverlays(context)) {
                // 没有悬浮窗权限，去开启悬浮窗权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK lets the settings screen start even when the given context is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Final step of the delayed path to the login menu: stops the spinner and tells LoginMenuUi,
     * through skip_ui_name, that it was opened from this screen.
     */
    private Runnable enterLoginRunnable = new Runnable() {
        @Override
        public void run() {
            animation.cancel();
            Intent intent = new Intent(EnterUi.this, LoginMenuUi.class);
            intent.putExtra("skip_ui_name", EnterUi.class.getName());
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };

    /**
     * Waits only for whatever part of DELAYED_TIME remains: after 120 ms the delay is 380 ms, and
     * after 700 ms the runnable is posted with no delay.
     */
    private void enterLogin() {
        long current = System.currentTimeMillis();
        if (current - startTime < DELAYED_TIME) {
            handler.postDelayed(enterLoginRunnable, DELAYED_TIME - (current - startTime));
        } else {
            handler.postDelayed(enterLoginRunnable, 0);
        }
    }

    //验证登录
    private void isOperation(String accountStr,String password){
        System.err.println("accountStr:"+accountStr);
        final Account accountBean = new Account();
        accountBean.setAccount(accountStr);
        accountBean.setPassword(password);
        // Builds the credentials once, so that the -4 retry below sends the same account object.
        accountBean.setRememberPd(1);
        // Routes by role: a caddie with no group returns to the login menu; a caddie whose group
        // has depsta 0 goes to WaitingPlayUi with that group; any other caddie, and any
        // non-caddie, goes to MainUi. Every branch except the first starts the ping service.
        OnHandleObjListener successLogin = new OnHandleObjListener() {
            @Override
            public void onHandle(Object data) {
                if(AppApplication.context().isCaddieLogin()){ // 是球童登录的话
                    if(AppApplication.context().getGolfGroup()==null){
                        Intent intent = new Intent(EnterUi.this,LoginMenuUi.class);
                        startActivity(intent);
                    }else if(AppApplication.context().getGolfGroup()!=null
                            && AppApplication.context().getGolfGroup().getDepsta()==0){
                        AppApplication.startPingService(EnterUi.this);
                        Intent intent = new Intent(EnterUi.this, WaitingPlayUi.class);
                        intent.putExtra("data", AppApplication.context().getGolfGroup());
                        startActivity(intent);
                    }else{
                        AppApplication.startPingService(EnterUi.this);
                        Intent intent = new Intent(EnterUi.this,MainUi.class);
                        startActivity(intent);
                    }
                }else{
                    AppApplication.startPingService(EnterUi.this);
                    Intent intent = new Intent(EnterUi.this,MainUi.class);
                    startActivity(intent);
                }
                // Runs for every route, so this screen never stays behind the next one.
                finish();
            }
        };

        OnHandleObjListener failLogin = new OnHandleObjListener() {
            @Override
            public void onHandle(Object loginRes) {
                // Casting null is allowed in Java, so the null check below still catches a missing
                // result.
                final HttpResult login = (HttpResult) loginRes;
                //登录接口调用失败
                if (loginRes != null) {
                    int code = login.getCode();
                    // Code -1 shows a prompt and logs out without calling enterLogin; -4 asks
                    // whether to log in again; every other code shows the server message and falls
                    // back to the login menu.
                    switch (code) {
                        default: //登录失败情况下默认为跳转到登录页
                            if(login!=null) Toast.makeText(EnterUi.this, login.getMsg(), Toast.LENGTH_LONG).show();
                            enterLogin();
                            break;
                        case -1: {//弹出提示并退出登录
                            // The prompt is shown with the application context rather than this
                            // activity.
                            CommonConfirmAlert.showOkPromptAlert(AppApplication.context(), "温馨提醒", login.getMsg());
                            AppApplication.context().logout(AppApplication.context());
                            break;
                        }
                        case -4: {//弹出确认框，确定则再次登录，取消则跳转到登录页面
                            CommonConfirmAlert.showOkCancletAlert(EnterUi.this, "温馨提醒", login.getMsg(), "确定", new OnHandleListener() {
                                @Override
                                public void onHandle() {
                                    // On a failed retry this listener only shows the message; it
                                    // does not navigate or finish.
                                    IsOperationAsy isOperationAsy = new IsOperationAsy(EnterUi.this, true, successLogin, new OnHandleObjListener() {
                                        @Override
                                        public void onHandle(Object data) {
                                            if (data != null) {
                                                Toast.makeText(EnterUi.this, ((HttpResult) data).getMsg(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                    // Sends the same credentials again, passing 1 where the first
                                    // attempt passed 0.
                                    isOperationAsy.executeAsy(accountBean, 1);
                                }
                            }, new OnHandleListener() {
                                @Override
                                public void onHandle() {
                                    enterLogin();
                                }
                            });
                            break;
                        }
                    }
                }else {
                    // With no result object at all, the user goes straight to the login menu with
                    // no message.
                    enterLogin();   //直接进入到登录界面
                }
            }
        };
        // First login attempt; its outcome arrives only through successLogin or failLogin.
        IsOperationAsy isOperationAsy = new IsOperationAsy(this, false, successLogin, failLogin);
        isOperationAsy.executeAsy(accountBean, 0);
    }

    private void requestMorePermissions() {  //进行权限的请求与判断
        // Below API 23, permissions are granted at install time, so start-up continues at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionSucceed();
        } else {
            // If all permissions are held, start-up continues; an earlier refusal gets an
            // explanation before asking again; a refusal marked do-not-ask is requested again
            // straight away, and its answer comes back in onRequestPermissionsResult.
            PermissionUtils.checkMorePermissions(this, request_permissions, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    permissionSucceed();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {  //用户权限被拒绝
                    showExplainDialog(permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtils.requestMorePermissions(EnterUi.this, request_permissions, REQUEST_CODE_PERMISSIONS);
                        }
                    });
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    PermissionUtils.requestMorePermissions(EnterUi.this, request_permissions, REQUEST_CODE_PERMISSIONS);
                }

            });
        }
    }

    /**
     * The message is fixed and names no permission, and the only button runs the given listener,
     * which asks again.
     */
    private void showExplainDialog(String[] permission, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle("申请权限")
                .setMessage("我们需要相关权限，才能实现功能")
                .setPositiveButton("确定", listener)
                .show();
    }

    /**
     * The dismiss listener also fires after "前往" and "取消", so this screen finishes in every case,
     * including when the user goes to settings.
     */
    private void showToAppSettingDialog() {
        new AlertDialog.Builder(this)
                .setTitle("需要权限")
                .setMessage("我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的相关权限。")
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.toAppSetting(EnterUi.this);
                    }
                })
                .setNegativeButton("取消", null)
                .show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Checks request_permissions again rather than reading grantResults; a plain refusal
        // closes the screen, and a refusal marked do-not-ask offers the app settings screen
        // instead.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            PermissionUtils.onRequestMorePermissionsResult(this, request_permissions, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    permissionSucceed();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    Toast.makeText(EnterUi.this, "我们需要相关权限，才能实现功能", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    Toast.makeText(EnterUi.this, "我们需要相关权限，才能实现功能", Toast.LENGTH_SHORT).show();
                    showToAppSettingDialog();
                }
            });
        }
    }

}
