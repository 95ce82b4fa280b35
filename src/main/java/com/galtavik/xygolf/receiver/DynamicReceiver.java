/*
 * Reacts to clock-tick and screen broadcasts. On a tick or on screen-on it restarts PingService
 * when the service is not running and the stored create_loctype is "0". Each screen-on also
 * refreshes the group state. A restart waits for a connected network and then runs 8 seconds later
 * on a Handler. Screen-off only logs.
 */
package com.galtavik.xygolf.receiver;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.asy.GetGroupState;
import com.galtavik.xygolf.ping.PingService;
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.TDevice;

/**
 * 唤醒屏幕广播
 */
public class DynamicReceiver extends BroadcastReceiver {
    /**
     * Clock-tick and screen on/off broadcasts reach only receivers registered at runtime, not
     * receivers declared in the manifest.
     */
    public final static String ACTION_TIME_TICK = "android.intent.action.TIME_TICK";
    public final static String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";
    public final static String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";


    private final static int NTF_ID = 10;

    private Dialog dlg;

    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;

    /**
     * 定位服务
     */
    public LocationClient mLocationClient;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The "-1" default applies when the setting was never stored, so the restart branches
        // below fire only for an explicit "0".
        String create_loctype=AppConfig.getAppParamsStr(context,"create_loctype","-1");

        if(intent!=null) {
            if (ACTION_TIME_TICK.equals(intent.getAction())) {
                System.out.println("ACTION_TIME_TICK-------)----**********");

                // Checking the running state first stops the once-a-minute tick from starting the
                // service again and again.
                if (!TDevice.isServiceRunning(context, PingService.class.getName())) {
                    if(create_loctype.equals("0")) {
                        //没开启定位时 不开启服务
                        restartPingService(context);
                    }
                }
            }

            if (ACTION_SCREEN_ON.equals(intent.getAction())) {
                System.out.println("ACTION_SCREEN_ON-----------**********");
                System.out.println(TDevice.isServiceRunning(context, PingService.class.getName()));
                // Runs on every screen-on, before the create_loctype check and whatever its value.
                GroupState(context);

                if (!TDevice.isServiceRunning(context, PingService.class.getName())) {
                    if(create_loctype.equals("0")) {
                        //没开启定位时 不开启服务
                        restartPingService(context);
                    }
                }

            }

            if (ACTION_SCREEN_OFF.equals(intent.getAction())) {
                System.out.println("ACTION_SCREEN_OFF-----------**********");
                System.out.println(TDevice.isServiceRunning(context, PingService.class.getName()));
            }
        }

    }

    /**
     * Does nothing when offline. Otherwise the Handler, created on the thread running onReceive,
     * starts the service 8000 ms later, after onReceive has already returned.
     */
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

    //申请组
    private void GroupState(final Context context) {
        // A null or empty group code skips the request.
        String groupCode = AppApplication.context().getGroupCode();
        if (!TextUtils.isEmpty(groupCode)) {
            new GetGroupState(context,groupCode).executeAsy();
        }
    }
}
