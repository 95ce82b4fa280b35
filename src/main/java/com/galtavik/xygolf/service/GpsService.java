/*
 * Keeps the current position in AppApplication's static fields and in the "locationinfo" app
 * parameter, and notifies MsgManager of position and status changes. It runs in one of two modes
 * chosen by AppConfig.getLocateType: type 2 drives a self-rescheduling handler loop that feeds
 * coordinates from LocXY, and any other type registers the location and status listeners with
 * LocationManager for the GPS provider. Status is kept in a static field so getGpsStatus works
 * without a service reference. When GPS is off, a confirm dialog offers the system location
 * settings. onCreate registers the service as an AppConfig GPS listener so a mode change can
 * restart the simulated loop.
 */
package com.galtavik.xygolf.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.anim.Effectstype;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ping.LocXY;
import com.galtavik.xygolf.ping.PingService;
import com.galtavik.xygolf.util.OnHandleListener;

import java.util.Iterator;

/**
 * 服务：用于开启GPS定位
 */
public class GpsService extends Service implements AppConfig.OnConfigGpsListener {

	protected static final String TAG = "GPS_SERVICE";
	// 当位置改变时，采取更新的最小距离
	private static final int GPS_CHANGE_DISTANCE = 5;
	public static final int GPS_EVENT_STARTED = 1;
	public static final int GPS_EVENT_STOPPED = 2;
	public static final int GPS_EVENT_FIRST_FIX = 3;
	private final static String GPS_SAVE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/xygolf/gps.txt";
	/**
	 * 状态信息 -1 ：未知 1 ：定位启动 2 ：定位结束 3 ：已定位
	 */
	private static int gpsStatus = -1;
	int gpsSatelliteSize = 0;
	public enum Status {
		CLOSE, OPEN, START, FIXING, STOP
	}

	private void gpsStatusChange(Status status) {
		MsgManager.getInstance().ntfGpsStatusChange(status);
	}

	private void gpsChange() {
		MsgManager.getInstance().ntfGpsChange();
	}

	/**
	 * Static and set in onCreate; until then isGPSEnable would fail and getGpsStatus returns -2.
	 */
	private static LocationManager lm;
	private Dialog dialog_settingGPS;
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			updateLocation(location);
		}

		/**
		 * 位置提供禁用时触发
		 */
		@Override
		public void onProviderDisabled(String provider) {
			// Losing the provider resets the status to unknown and shows the dialog offering GPS
			// settings.
			gpsStatus = -1;
			System.out.println("onProviderDisabled");
			toggleGPS();
			gpsStatusChange(Status.CLOSE);
		}

		/**
		 * 位置提供启用时触发
		 */
		@Override
		public void onProviderEnabled(String provider) {
			gpsStatus = -1;
			dissmissDialogGps();
			// getLastKnownLocation can return null; updateLocation ignores null, so nothing is
			// published until a real fix arrives.
			Location location = lm.getLastKnownLocation(provider);
			updateLocation(location);
			System.out.println("onProviderEnabled");
		}

		/**
		 * 状态改变时触发
		 */
		@SuppressLint("MissingPermission")
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case LocationProvider.AVAILABLE:
				System.out.println("AVAILABLE");
				break;
			case LocationProvider.OUT_OF_SERVICE:
				System.out.println("OUT_OF_SERVICE");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				System.out.println("TEMPORARILY_UNAVAILABLE");
				lm.getGpsStatus(null);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Listens for GPS status changes.
	 */
	GpsStatus.Listener listener = new GpsStatus.Listener() {
		@SuppressLint("MissingPermission")
		@Override
		public void onGpsStatusChanged(int event) {

			switch (event) {
			case GpsStatus.GPS_EVENT_STARTED:

				setGpsStatus(GPS_EVENT_STARTED);
				GpsStatus status = lm.getGpsStatus(null);
				status.getSatellites();
				Log.i(TAG, "定位启动");
				gpsStatusChange(Status.START);

				break;

			case GpsStatus.GPS_EVENT_STOPPED:
				setGpsStatus(GPS_EVENT_STOPPED);
				Log.i(TAG, "定位结束");
				// The service stops itself when the GPS engine stops, and pending simulated
				// updates are cleared.
				stopSelf();
				gpsStatusChange(Status.STOP);
				handler.removeMessages(WHAT_UPDATE_LOCATION);
				break;

			case GpsStatus.GPS_EVENT_FIRST_FIX:
				setGpsStatus(GPS_EVENT_FIRST_FIX);
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// 卫星状态改变
				GpsStatus status1 = lm.getGpsStatus(null);
				int maxSatellites = status1.getMaxSatellites();
				int numSatellites = 0;
				Iterator<GpsSatellite> iters = status1.getSatellites()
						.iterator();
				// Counts the satellites the status reports, bounded by getMaxSatellites.
				while (iters.hasNext() && numSatellites <= maxSatellites) {
					numSatellites++;
					GpsSatellite satellite = (GpsSatellite) iters.next();
				}
				System.out.println("搜索到：" + numSatellites + "颗卫星");
				// A toast is shown only when the count differs from the last one, so repeated
				// identical reports stay silent.
				if (gpsSatelliteSize != numSatellites) {
					gpsSatelliteSize = numSatellites;
					Toast.makeText(GpsService.this,
							"搜索到：" + numSatellites + "颗卫星", Toast.LENGTH_LONG)
							.show();
				}
				break;
			}
		}
	};
	protected static final int WHAT_UPDATE_LOCATION = 0x00;
	public class GPSBinder extends Binder {
		public GpsService getService() {
			return GpsService.this;
		}
	};

	/**
	 * Cycles 0, 1 so each LocXY coordinate is published on two consecutive ticks: at 0 the next
	 * point is taken, at 1 the same point is reused, then the counter wraps back to 0.
	 */
	int index = 0;

	/**
	 * 定位处理
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == WHAT_UPDATE_LOCATION) {
				if (index == 2) {
					index = 0;
				}
				if (index == 0) {
					// 取下一个虚拟定位坐标
					LocXY.next();
				}
				double[] val = LocXY.getNowXY();
				Location loc = new Location("gps");
				// Coordinates are read as longitude first, then latitude; a missing entry leaves
				// that value at the Location default.
				if (val.length > 0) {
					loc.setLongitude(val[0]);
				}
				if (val.length > 1) {
					loc.setLatitude(val[1]);
				}
				updateLocation(loc);

				// Overwrites the "GPS" type set inside updateLocation, so this order must stay;
				// locateIndex therefore rises by two per simulated tick.
				AppApplication.locateType = "测试  ";
				AppApplication.context().lastLocTime = System
						.currentTimeMillis();
				AppConfig.setAppParams(GpsService.this, "locationinfo",
						loc.getLatitude() + "#" + loc.getLongitude() + "#"
								+ AppApplication.context().lastLocTime);
				AppApplication.locateIndex++;
				System.out.println("测试定位       Latitude=" + loc.getLatitude()
						+ "   Longitude=" + loc.getLongitude());
				index++;

				// 当返回的定位时间过小时进行最小时间设定
				int ntime = PingService.INTERVAL_TIME - 1 > 1 ? PingService.INTERVAL_TIME - 1
						: PingService.INTERVAL_TIME;
				// Re-posting itself keeps the loop running until onDestroy, onConfigGPS or a
				// non-simulated start command removes the pending message.
				handler.sendEmptyMessageDelayed(WHAT_UPDATE_LOCATION, ntime);
			}
			return false;
		}
	});

	private void updateLocation(Location location) {
		if (location == null) {
			return;
		}
		// Any accepted location marks the status as fixed, whatever its source.
		setGpsStatus(GPS_EVENT_FIRST_FIX);
		// 保存位置
		AppApplication context = (AppApplication) getApplication();
		AppApplication.longitude = location.getLongitude();
		AppApplication c2 = (AppApplication) getApplication();
		AppApplication.latitude = location.getLatitude();
		AppApplication.locateIndex++;
		AppApplication.locateType = "GPS";
		AppApplication.context().lastLocTime = System.currentTimeMillis();
		// Stored as "latitude#longitude#millis", for example "31.2#121.5#1700000000000".
		AppConfig.setAppParams(this, "locationinfo",
				location.getLatitude() + "#" + location.getLongitude() + "#"
						+ AppApplication.context().lastLocTime);
		String str = "GPS定位结果\n经纬度:\n" + "long=" + location.getLongitude()
				+ "\n" + "lat=" + location.getLatitude();
		System.out.println(str);
		gpsChange();
	}

	/**
	 * 获得定位的条件
	 * 
	 * @return
	 */
	private Criteria getCriteria() {

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 设置定位精准度
		criteria.setSpeedRequired(false); // 是否需要速度
		criteria.setCostAllowed(false); // 是否允许付费。在设备只有GPS功能，没有网络功能（是否允许付费）的情况下，实际测试发现，这个条件设置是否允许付费对onProviderDisabled方法和onProviderEnabled方法的执行没有影响；
		criteria.setBearingRequired(false); // 是否需要方位信息
		criteria.setAltitudeRequired(false); // 是否需要海拔信息
		criteria.setPowerRequirement(Criteria.ACCURACY_LOW); // 设置电池耗电要求
		return criteria;
	}

	public boolean isGPSEnable() {
		boolean isOPen = lm
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Log.e("gps", String.valueOf(isOPen));
		return isOPen;

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return new GPSBinder();
	}

	@Override
	public void onCreate() {
		System.out.println("gpsService onCreate");
		super.onCreate();
		AppConfig.addConfigGpsListener(this);
		// 获取LocationManager对象
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		 initData();

	}

	@Override
	public void onDestroy() {
		System.out.println("gpsService onDestroy()");
		super.onDestroy();
		AppConfig.removeConfigGpsListener(this);
		handler.removeMessages(WHAT_UPDATE_LOCATION);
		// 移除监听器
		lm.removeUpdates(locationListener);
		lm.removeGpsStatusListener(listener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("gpsService onStartCommand");
		gpsStatus = -1;
		// Starts the simulated loop; in this mode any listeners registered by an earlier command
		// are left in place.
		if (AppConfig.getLocateType(this) == 2) {
			// 启动虚拟定位处理
			handler.sendEmptyMessage(WHAT_UPDATE_LOCATION);
		} else {
			handler.removeMessages(WHAT_UPDATE_LOCATION);
			if (isGPSEnable()) {
				// Existing registrations are removed first so repeated start commands never add
				// the same listener twice.
				lm.removeUpdates(locationListener);
				lm.removeGpsStatusListener(listener);
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					// Without the fine-location permission nothing is registered, and the service
					// asks to be restarted sticky rather than with its intent redelivered.
					return START_STICKY;
				}
				lm.addGpsStatusListener(listener);
				// 指定更新位置的时间
				int ntime = PingService.INTERVAL_TIME - 1 > 1 ? PingService.INTERVAL_TIME - 1
						: PingService.INTERVAL_TIME;
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						ntime, GPS_CHANGE_DISTANCE, locationListener);
			} else {
				toggleGPS();
			}
		}
		return START_REDELIVER_INTENT;
	}

	/**
	 * 跳转至打开GPS页面。
	 */
	private void startSettingGps() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK is required to start an activity from a Service context; if the location
		// settings screen is missing, the general settings screen is tried.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e1) {
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initData() {
	}

	private void dissmissDialogGps() {
		if (null != (dialog_settingGPS) && dialog_settingGPS.isShowing()) {
			dialog_settingGPS.dismiss();
		}
	}

	private void toggleGPS() {
		// A dialog is created only when none is showing, so repeated provider-disabled events do
		// not stack dialogs.
		if (null == dialog_settingGPS || !dialog_settingGPS.isShowing()) {
			dialog_settingGPS = CommonConfirmAlert.showOkCancletAlert(
					GpsService.this, getString(R.string.prompt),
					getString(R.string.open_gps_prompt),
					getString(R.string.setting), Effectstype.Shake,
					new OnHandleListener() {
						@Override
						public void onHandle() {
							startSettingGps();
						}
					});
		}

	}

	/**
	 * @return the gpsStatus
	 */
	public static int getGpsStatus() {
		// -2 means the service has not created its LocationManager yet; a positive time to first
		// fix is reported as 3, fixed, regardless of the stored value.
		if (null == lm) {
			return -2;
		}
		if (lm.getGpsStatus(null).getTimeToFirstFix() > 0) {
			return 3;
		}
		return gpsStatus;
	}

	public void setGpsStatus(int gpsStatus) {
		GpsService.gpsStatus = gpsStatus;
	}

	@Override
	public void onConfigGPS() {
		// Pending ticks are removed before any restart so only one loop chain ever runs; a
		// non-simulated type simply ends the loop.
		handler.removeMessages(WHAT_UPDATE_LOCATION);
		if (AppConfig.getLocateType(this) == 2) {
			// 启动虚拟定位处理
			handler.sendEmptyMessage(WHAT_UPDATE_LOCATION);
		}
	}

}
