/*
 * Handles connectivity, boot, location-provider and its own restart broadcasts in one onReceive,
 * choosing a branch by the action string. Losing the network stops PingService, reports the change
 * and lights the screen. Regaining it dismisses the error dialog and sends
 * ACTION_RESTART_PINGSERVICE, whose branch restarts the service after 8 seconds when
 * create_loctype is "0". Boot opens EnterUi, and enabling GPS can start PingService directly for
 * caddy or patrol logins.
 */
package com.galtavik.xygolf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.dlg.SettingPrompt;
import com.galtavik.xygolf.ping.PingService;
import com.galtavik.xygolf.service.NetObservable;
import com.galtavik.xygolf.ui.EnterUi;
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.StringUtils;

/**
 * 网络状态发生变化的广播
 */

public class NetChangeBroadcast extends BroadcastReceiver {


    public static final String ACTION_NET_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    public static final String ACTION_PROVIDERS_CHANGED = "android.location.PROVIDERS_CHANGED";
    /**
     * App-defined action that this receiver broadcasts on reconnect and also handles in the branch
     * that checks create_loctype.
     */
    public static final String ACTION_RESTART_PINGSERVICE = "com.galtavik.xygolf.RESTART_PINGSERVICE";

    private LocationManager lm;

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("NetChangeBroadcast--&&&&&&&&&&&&^"+intent.getAction());
        // Read once per broadcast. It is "-1" when unset, so only a stored "0" allows the service
        // starts below.
        String create_loctype=AppConfig.getAppParamsStr(context,"create_loctype","-1");
        if (ACTION_NET_CHANGE.equals(intent.getAction())) {
            SettingPrompt.toggleSettingPrompt(context);
            System.out.println("网络状态改变了-----》"+NetStateManager.isNetworkConnected(context));

            // Observers are notified on every connectivity broadcast, whether the network went up
            // or down, and no state is passed to them.
            NetObservable.getInstance().setChanged();
            NetObservable.getInstance().notifyObservers();

            if (!NetStateManager.isNetworkConnected(context)) {
                //网络连接断开
                AppApplication.stopPingService(context);
                System.out.println("数据网络状态---》" + NetStateManager.getMobileDataStatus(context));
                MsgManager.getInstance().ntfnetChange(false);

                AppApplication.lightScreen(context);

            } else {
                //网络连接
                AppApplication.context().dismissErrorDlg();
                MsgManager.getInstance().ntfnetChange(true);

                //网络恢复时 继发ACTION_RESTART_PINGSERVICE 广播 来重启PingService
                Intent intentStart=new Intent(ACTION_RESTART_PINGSERVICE);
                // Restarting through a broadcast, not by a direct call, sends reconnects through
                // the create_loctype check in the ACTION_RESTART_PINGSERVICE branch.
                context.sendBroadcast(intentStart);
            }
        }

        if (ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            System.out.println("开机启动.........>");
            Intent bootIntent = new Intent(context, EnterUi.class);
            // Starting an activity from a receiver's non-activity context requires
            // FLAG_ACTIVITY_NEW_TASK.
            bootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(bootIntent);
        }
        if(ACTION_RESTART_PINGSERVICE.equals(intent.getAction())){
            if(create_loctype.equals("0")) {
                restartPingService(context);
            }
        }

        if(ACTION_PROVIDERS_CHANGED.equals(intent.getAction())){
            SettingPrompt.toggleSettingPrompt(context);
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            System.out.println("gps定位开启----》"+lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
            // PingService starts only when the locate type is 1, the network is up, create_loctype
            // is "0" and GPS is enabled. A caddy login also needs both group and employee codes, a
            // patrol login needs only the employee code, and any other job starts nothing.
            if(AppConfig.getLocateType(context)==1 && NetStateManager.isNetworkConnected(context)) {
                if (create_loctype.equals("0") && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    String login_job=AppConfig.getAppParamsStr(context,"login_job");
                    String groupCode=AppConfig.getAppParamsStr(context,"groupcode");
                    String empCode=AppConfig.getAppParamsStr(context,"empcode");
                    if(Cleck.EMPJOB_CADDY.equals(login_job) && !StringUtils.isEmpty(groupCode) && !StringUtils.isEmpty(empCode)) {
                        context.startService(new Intent(context, PingService.class));
                    }else if(Cleck.EMPJOB_PATROL.equals(login_job) && !StringUtils.isEmpty(empCode)){
                        context.startService(new Intent(context, PingService.class));
                    }
                }
            }
        }

    }

    private void restartPingService(final Context context){
        if(NetStateManager.isNetworkConnected(context)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppApplication.startPingService(context);
                }
            }, 8000);
        }
    }
}
