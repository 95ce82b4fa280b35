/*
 * Partner of AliveService. Each start binds to AliveService with BIND_IMPORTANT. When that
 * connection drops while the stored account is empty, it starts and rebinds AliveService, reusing
 * the same connection object.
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

import java.util.Timer;

public class DaemonService extends Service {

    private static final String TAG = "DaemonService";
    public static final int NOTICE_ID = 100;

    Timer timer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns an empty stub so that AliveService's bind to this service connects.
        return new IDaemAidlInterface.Stub() {
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Binds again on every start command. START_STICKY asks the system to recreate this
        // service after it is killed.
        bindService(new Intent(this, AliveService.class), mServiceConnection, Context.BIND_IMPORTANT);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);

    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("test","DaemonService:建立链接");
        }

        // Called when the bound AliveService's process goes away. Starting it and then binding
        // brings it back, using this same connection.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            AccountInfo accountInfo=AppConfig.getAccount(getApplicationContext());
            if (TextUtils.isEmpty(accountInfo.getAccount())) {
                startService(new Intent(DaemonService.this, AliveService.class));
                bindService(new Intent(DaemonService.this, AliveService.class), mServiceConnection, Context.BIND_IMPORTANT);
            }
        }
    };
}
