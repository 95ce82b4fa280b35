/*
 * Keeps PingService running. Each start binds to DaemonService and schedules a timer task. The
 * task runs at once and then every 15 seconds, and starts PingService when create_loctype is "0",
 * an account is stored and the service is not running. DaemonService binds back to this service.
 * When either side's connection drops while the stored account is empty, it starts and rebinds the
 * other.
 */
package com.galtavik.xygolf.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.IDaemAidlInterface;
import com.galtavik.xygolf.bean.AccountInfo;
import com.galtavik.xygolf.ping.PingService;
import com.galtavik.xygolf.util.TDevice;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 守护进程
 */
public class AliveService extends Service {
    public static final int NOTICE_ID = 100;

    Timer timer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // An empty stub is returned as the binder for DaemonService's connection.
        return new IDaemAidlInterface.Stub() {
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        bindService(new Intent(this, DaemonService.class), mServiceConnection, Context.BIND_IMPORTANT);

        startTimmer();

        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, and this method never reads it.
        return START_STICKY;
    }

    /**
     * Reuses one Timer but schedules a new task on every call, so each extra onStartCommand adds
     * another 15-second loop.
     */
    private void startTimmer(){
        if(timer==null){
            timer=new Timer();

        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AccountInfo accountInfo= AppConfig.getAccount(getApplicationContext());

                if(AppConfig.getAppParamsStr(getApplicationContext(),"create_loctype","-1").equals("0")) {
                    if (!TextUtils.isEmpty(accountInfo.getAccount()) && !TDevice.isServiceRunning(getApplication(), PingService.class.getName())) {
                        Intent pingIntent = new Intent(getApplicationContext(), PingService.class);
                        startService(pingIntent);

                    }
                }

            }
        },0,15000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A cancelled Timer accepts no new tasks, so clearing the field lets the next start create
        // a fresh one.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);

    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("test", "AliveService:建立链接");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AccountInfo accountInfo= AppConfig.getAccount(getApplicationContext());
            if (TextUtils.isEmpty(accountInfo.getAccount())) {
                startService(new Intent(AliveService.this, DaemonService.class));
                bindService(new Intent(AliveService.this, DaemonService.class), mServiceConnection, Context.BIND_IMPORTANT);
            }
        }
    };
}
