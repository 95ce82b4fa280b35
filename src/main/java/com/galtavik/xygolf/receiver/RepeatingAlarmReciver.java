/*
 * Handles each repeating-alarm broadcast. While online with create_loctype "0", it lights the
 * screen and starts PingService 8 seconds later. When offline, when create_loctype is anything
 * else, or when that start returns false, it cancels the alarm.
 */
package com.galtavik.xygolf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.util.NetStateManager;

public class RepeatingAlarmReciver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        System.out.println(">>>>>>>>>>>>>>RepeatingAlarm>>>>>>>>>>>>>>>");
        String create_loctype=AppConfig.getAppParamsStr(context,"create_loctype","-1");
        if(NetStateManager.isNetworkConnected(context) && create_loctype.equals("0")) {
            AppApplication.lightScreen(context);

            // The delayed start runs on a Handler bound to the receiving thread, after onReceive
            // has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!AppApplication.startPingService(context)){
                        AppApplication.cancelAlarm(context);
                    }
                }
            }, 8000);
        }else{
            AppApplication.cancelAlarm(context);
        }
    }
}
