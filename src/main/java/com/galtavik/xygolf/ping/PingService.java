/*
 * Keeps a periodic heartbeat and location tracking running in a foreground service. Each start
 * first cancels any earlier session. It then takes a partial wake lock, posts a ping runnable that
 * reschedules itself on the main-thread handler, and starts the one location source chosen by
 * AppConfig.getLocateType: the Baidu client, the AMap client or the separate GpsService. Location
 * callbacks write coordinates into shared fields on AppApplication.context(), store them for reuse
 * by initLoc, and notify MsgManager. cancelPing stops pings, location and the alarm, and a
 * generation counter makes late ping replies from an earlier session drop out instead of
 * rescheduling.
 */
package com.galtavik.xygolf.ping;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.location.AMapUtil;
import com.galtavik.xygolf.location.LatLng;
import com.galtavik.xygolf.service.GpsService;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.TDevice;
import com.galtavik.xygolf.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class PingService extends Service {

    /**
     * Minimum gap between traffic snapshots taken by the ping runnable: 10 * 60 * 1000 = 600000
     * ms, ten minutes.
     */
    private static final int AUTO_SAVE_FLOW_BATTERY_TIME = 10 * 60 * 1000;
    /**
     * Delay in milliseconds between pings and the scan interval given to both location clients.
     * onCreate overwrites it from the configured value in seconds, so a setting of 15 becomes
     * 15000.
     */
    public static int INTERVAL_TIME = 10000;

    /**
     * Static and starting at 0, so the first ping after the process starts saves a snapshot if
     * saving is enabled.
     */
    private static long lastSaveTime;

    public static long lastLightTime = System.currentTimeMillis();
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;
    /**
     * Consecutive ping failures. A success resets it to 0.
     */
    private int pingFailureTime = 0;
    /**
     * Session counter captured by each ping run. Only cancelPing raises it, which makes callbacks
     * from earlier sessions stale.
     */
    private int pingGeneration = 0;
    private MediaPlayer mMediaPlayer;
    Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before initBaiduLocation and initGDLocation, which copy INTERVAL_TIME into
        // their options once, when each client is created.
        INTERVAL_TIME = AppConfig.getPingPongTime(PingService.this) * 1000;
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);


        // Both clients are built here but not started. startGPSService starts at most one of them,
        // depending on the locate type.
        initBaiduLocation();
        initGDLocation();
    }

    /**
     * Changes only the ping delay used from the next reschedule on. The location clients keep the
     * interval they were created with.
     */
    public static void setPingTime(int time) {
        INTERVAL_TIME = time;
    }

    /**
     * 百度定位
     */
    private void initBaiduLocation() {

        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext());
            initLocation();
            mMyLocationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(mMyLocationListener);
        }
    }

    /**
     * 高德定位
     */
    private void initGDLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationOption = getDefaultOption();
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(locationListener);
        }

    }

    /**
     * Used only to post runnables. The callback returns false and handles no messages itself.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {

            return false;
        }
    });

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /*

     * @see android.app.Service#onStartCommand(android.content.Intent, int,
     * int)*/
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Stops any previous ping chain, location source, wake lock and alarm, so repeated start
        // commands do not stack heartbeats.
        cancelPing();
        if (pm == null)
            pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A fresh wake lock is made on each start. The one held before it was released by
        // cancelPing just above.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "CPUKeepRunning");
        wakeLock.acquire();
        Log.i("wan", "开始服务。。。。。。。。。");
        // Runs the first ping immediately. Later pings are scheduled by the ping callbacks
        // themselves.
        mHandler.post(mPingRunnable);
        startGPSService(this);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("").setContentText("巡鹰高尔夫调度系统").setSmallIcon(
                R.drawable.logo);
        // Tapping the notification delivers the same intent to this service again, which goes
        // through cancelPing and restarts the session.
        PendingIntent contentIntent = PendingIntent.getService(this, 0, intent,
                0);
        builder.setContentIntent(contentIntent);

        // startId comes from the system and is at least 1, so it is a valid nonzero notification
        // id.
        startForeground(startId, builder.build());

        AppApplication.setAlarm(this);
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return Service.START_REDELIVER_INTENT;
    }

    private void startPlayMusic() {
        if (mMediaPlayer != null)
            mMediaPlayer.start();
    }


    private void startScreenOn() {
        if (timer == null)
            timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppApplication.lightScreen(PingService.this);
            }
        }, 0, 5 * 60 * 1000);
    }

    private void stopTimmer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void stopPlayMusic() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void saveFlow() {
        String str = Utils.getFlow(this);
        String history = AppConfig.getFlowStr(this);
        // Prepends the newest reading with a newline separator. With history "a" and reading "b"
        // the stored text becomes "b\na". With empty history it becomes "b\n".
        AppConfig.saveFlow(this, str + "\n" + (StringUtils.isEmpty(history) ? "" : history));

    }

    private Runnable mPingRunnable = new Runnable() {

        @Override
        public void run() {
            Log.i("wan", "发送心跳包--------------》");
            // Captured before the async request so that each callback can tell whether cancelPing
            // ran while the request was in flight.
            final int generation = pingGeneration;
            new SendPingAsy(PingService.this, new OnHandleObjListener() {

                @Override
                public void onHandle(Object obj) {
                    Log.i("wan", "发送心跳包成功--------------》");
                    // Stale reply: for example, it captured 0, cancelPing raised the counter to 1,
                    // and returning here keeps a second ping chain from running next to the new
                    // one.
                    if (generation != pingGeneration)
                        return;
                    mHandler.postDelayed(mPingRunnable, INTERVAL_TIME);
                    // Success and failure both reschedule after the same delay, so the chain
                    // continues until cancelPing removes it.
                    pingFailureTime = 0;

                }
            }, new OnHandleObjListener() {

                @Override
                public void onHandle(Object obj) {
                    Log.i("wan", "心跳包请求失败--连接失败-----隔10s再次请求---不能取消---》");
                    if (generation != pingGeneration)
                        return;
                    mHandler.postDelayed(mPingRunnable,
                            INTERVAL_TIME);
                    pingFailureTime++;
                    // 连续失败三次时点亮屏幕
                    if (pingFailureTime == 3) {
                        AppApplication.lightScreen(PingService.this);
                    }

                }
            }).executeAsy();
            long currentTime = System.currentTimeMillis();
            // Checked on every ping, so snapshots are taken at ping times, at least ten minutes
            // apart and only while flow saving is enabled in AppConfig.
            if (currentTime - lastSaveTime > AUTO_SAVE_FLOW_BATTERY_TIME && AppConfig.isSaveFlow(PingService.this)) {
                lastSaveTime = currentTime;
                saveFlow();
            }
        }
    };

    public void cancelPing() {

        stopGPSService(this);
        AppApplication.context().setLastGroupState(-1);
        if (wakeLock != null)
            wakeLock.release();

        // Raising the counter invalidates callbacks from any ping request still in flight.
        // removeCallbacks only removes runnables that are already queued.
        pingGeneration++;
        mHandler.removeCallbacks(mPingRunnable);
        AppApplication.cancelAlarm(this);
    }

    @Override
    public void onDestroy() {
        Log.i("wan", "心跳--------onDestroy---》");
        Log.i("wan", "onDestroy取消心跳包-级--------》");
        cancelPing();
        stopPlayMusic();
        stopTimmer();
        // Announces the destruction with a broadcast before leaving the foreground. Its receivers
        // are registered outside this class.
        sendBroadcast(new Intent("com.galtavik.xygolf.RESTART_PINGSERVICE"));

        stopForeground(true);
        super.onDestroy();

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }


    /**
     * Time of the last location callback. The Baidu and AMap listeners share it, and it is used
     * only to log the gap between fixes.
     */
    long lastTime = 0;

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option
                .setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// Hight_Accuracy：高精度
        option.setCoorType("gcj02");// 国测局经纬度

        // INTERVAL_TIME is read here once, so a later setPingTime does not change the Baidu scan
        // span.
        option.setScanSpan(INTERVAL_TIME);// 可选，设置发起定位请求的间隔，int类型，单位ms

        option.setIsNeedAddress(false);// 可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        option.setLocationNotify(false);// 可选，默认false，设置是否当gps有效时按照1S/次频率输出GPS结果
        option.setIgnoreKillProcess(true);// 可选，默认true，设置定位sdk内部是否在杀死后台定位进程，
        // *如果设置了该选项，在停止定位时会lock住定位进程，不会被SDK内部kill掉*
        option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);
        mLocationClient.setLocOption(option);
    }

    //初始化高德定位
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        option.setGpsFirst(true);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        option.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        // Continuous AMap locating at the ping interval, for example one fix every 10000 ms by
        // default.
        option.setInterval(INTERVAL_TIME);
        option.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        option.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        option.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        option.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        option.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        option.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//可选，设置逆地理信息的语言，默认值为默认语言（根据所在地区选择语言）
        return option;
    }

    //高德地图监听
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            if (aMapLocation != null) {
                // The gap is logged in seconds, so a 10000 ms gap prints as 10.0.
                long time = System.currentTimeMillis() - lastTime;
                lastTime = System.currentTimeMillis();
                Log.i("wan", "距离上次定位时隔：" + time / 1000f);
                if (aMapLocation.getErrorCode() == com.amap.api.location.AMapLocation.LOCATION_SUCCESS) {
                    //可在其中解析amapLocation获取相应内容。
                    AppApplication.context().lastLocTime = System.currentTimeMillis();
                    // AMap gives GCJ-02 coordinates. They are converted so that the shared
                    // latitude and longitude fields hold the result of transformFromGCJToWGS.
                    LatLng latLng = AMapUtil.transformFromGCJToWGS(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    AppApplication.context().longitude = latLng.getLongitude();
                    AppApplication.context().latitude = latLng.getLatitude();

                    AppApplication.context().locateType = "高德   来源=" + aMapLocation.getLocationType();
                    AppApplication.context().locateIndex++;
                    // Stored as "lat#lon#millis", the format that initLoc splits on '#' and
                    // expects to have exactly three parts.
                    AppConfig.setAppParams(PingService.this, "locationinfo", latLng.getLatitude() + "#" + latLng.getLongitude() + "#" + AppApplication.context().lastLocTime);
                } else {
                    // -1 in both fields is the no-fix value that this class also writes after
                    // failed or missing fixes.
                    AppApplication.context().longitude = -1;
                    AppApplication.context().latitude = -1;
                }
            } else {
                AppApplication.context().longitude = -1;
                AppApplication.context().latitude = -1;
            }
            if (aMapLocation != null) {
                Log.i("wan", "高德定位结果：error code=" + aMapLocation.getErrorCode() + "\n经纬度:\nlong=" + aMapLocation.getLongitude() + "\nlat=" + aMapLocation.getLatitude());
            }
            MsgManager.getInstance().ntfGpsChange();
        }
    };

    /**
     * Restores the last stored fix so that a position is available before the first live callback
     * arrives.
     */
    private void initLoc(Context context) {
        try {
            String str = AppConfig.getAppParamsStr(context, "locationinfo");
            if (!StringUtils.isEmpty(str)) {
                String[] ss = str.split("#");
                if (ss != null && ss.length == 3) {

                    long time = Long.parseLong(ss[2]);
                    // 一分钟内保存的位置仍可使用
                    if (System.currentTimeMillis() - time < 60 * 1000) {
                        AppApplication.context().latitude = Double.parseDouble(ss[0]);
                        AppApplication.context().longitude = Double.parseDouble(ss[1]);
                        AppApplication.context().lastLocTime = time;
                        return;
                    }
                }
            }
        } catch (Exception e) {

        }
        // Reached on missing data, a wrong number of parts, a stale time or any parse exception.
        AppApplication.context().latitude = -1;
        AppApplication.context().longitude = -1;
    }

    public void startGPSService(Context context) {

        Log.i("wan", "开启定位服务00");
        initLoc(context);
        initBaiduLocation();
        Log.e("locateTpye", String.valueOf(AppConfig.getLocateType(PingService.this)));
        // Type 3 uses the Baidu client and stops GpsService. Type 4 starts only the AMap client.
        // Any other value runs GpsService and stops both SDK clients. When called from
        // onStartCommand, cancelPing has already stopped every source.
        if (AppConfig.getLocateType(PingService.this) == 3) {
            if (!mLocationClient.isStarted())
                mLocationClient.start();
            if (TDevice.isServiceRunning(context, GpsService.class.getName())) {
                context.stopService(new Intent(context, GpsService.class));
            }
        } else if (AppConfig.getLocateType(PingService.this) == 4) {
            if (!locationClient.isStarted()) {
                locationClient.startLocation();
            }
        } else {
            if (!TDevice.isServiceRunning(context, GpsService.class.getName())) {
                context.startService(new Intent(context, GpsService.class));
            }
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
        }
        Log.i("wan", "开启定位服务11");
    }

    public void stopGPSService(Context context) {
        // Stops every location source whatever the current type, so switching types needs no
        // knowledge of which source was active.
        if (mLocationClient.isStarted())
            mLocationClient.stop();
        context.stopService(new Intent(context, GpsService.class));
        if (locationClient != null) {
            locationClient.stopLocation();
        }

    }

    /**
     * Returns false while the Baidu client has not been created.
     */
    public boolean isBaiduLocStarted() {
        if (mLocationClient != null) {
            return mLocationClient.isStarted();
        }
        return false;
    }

    /**
     * 实现Listener监听接口；
     *
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            long time = System.currentTimeMillis() - lastTime;
            lastTime = System.currentTimeMillis();
            Log.i("wan", "距离上次定位时隔：" + time / 1000f);
            // Only GPS, offline and network fix types count as success. Every other type clears
            // the coordinates to -1.
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                AppApplication.context().lastLocTime = System.currentTimeMillis();
                // The Baidu client was set to return gcj02 in initLocation, so the same conversion
                // as the AMap path applies here.
                LatLng latLng = AMapUtil.transformFromGCJToWGS(location.getLatitude(), location.getLongitude());
                AppApplication.context().longitude = latLng.getLongitude();
                AppApplication.context().latitude = latLng.getLatitude();
                AppApplication.context().locateType = "百度   来源=" + location.getLocType();
                AppApplication.context().locateIndex++;
                AppConfig.setAppParams(PingService.this, "locationinfo", latLng.getLatitude() + "#" + latLng.getLongitude() + "#" + AppApplication.context().lastLocTime);
            } else {
                AppApplication.context().longitude = -1;
                AppApplication.context().latitude = -1;
            }
            Log.i("wan", "百度定位结果：error code=" + location.getLocType() + "\n经纬度:\nlong=" + location.getLongitude() + "\nlat=" + location.getLatitude());
            MsgManager.getInstance().ntfGpsChange();
        }

    }

    private void onstop() {
        Log.i("wan", "心跳--------onstop---》");
    }

}
