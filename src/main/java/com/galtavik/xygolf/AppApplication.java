/*
 * Application subclass that builds process-wide resources at startup and offers static helpers
 * used across the app. onCreate sets up crash handling, loads saved server URLs, configures the
 * image loader and its display options, may start PingService, tries to turn on mobile data when
 * offline, and registers a screen and clock receiver. The static _context, set in onCreate, backs
 * context() and getAppHandle, so both give null before then. The logout paths clear in-memory
 * group state and saved parameters, open a login screen, then cancel the repeating alarm and stop
 * PingService.
 */
package com.galtavik.xygolf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.dlg.SettingPrompt;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.ping.PingService;
import com.galtavik.xygolf.receiver.DynamicReceiver;
import com.galtavik.xygolf.receiver.RepeatingAlarmReciver;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.ui.EnterUi;
import com.galtavik.xygolf.ui.home.LoginUi;
import com.galtavik.xygolf.ui.more.LoginMenuUi;
import com.galtavik.xygolf.util.FileUtils;
import com.galtavik.xygolf.util.LogcatHelper;
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.TDevice;
import com.galtavik.xygolf.util.Utils;
import com.galtavik.xygolf.util.ZipUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import im.fir.sdk.FIR;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 初审唯一入口
 *
 * --自定义应用级别享用资源
 */
public class AppApplication extends AppData {

	// 包名
	public static final String PageName = "com.galtavik.xygolf";

	private Dialog netPrompDlg;

	/* 图片加载显示设置 */
	private DisplayImageOptions mImageOptions;

	public static String IMEI = "";

	public static int locateIndex;
	public static String locateType = "";

	/** 语音播放 */
	private static SoundPool mSoundPool;
	/** 手机震动 */
	private static Vibrator mVibrator;
	/**
	 * Time of the last forwarded progress update, used with DOW_UPDATE_TIME to throttle case 11.
	 * Because it starts at 0, the first update always passes. After that, updates arriving 150 ms
	 * and 420 ms after a forwarded one give only the 420 ms one.
	 */
	private long lastUpdateTime = 0;
	private static final long DOW_UPDATE_TIME = 400;

	/**
	 * 处理全局的Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what picks the case. For 11, 12, 13 and -11, obj is a download URL; for -1 it is
			// an AppException; for 11, arg1 is the progress. Other codes are ignored. The Handler
			// is built in a field initializer, so it binds to the looper of the thread that
			// constructs the Application.
			switch (msg.what) {
			case -1:
				// Any other payload type is dropped with no toast.
				if (msg.obj != null && msg.obj instanceof AppException) {
					((AppException) msg.obj).makeToast(AppApplication.this);
				}
				break;
			case 11: {
				// 下载进度, 限制刷新频率
				String url0 = (String) msg.obj;
				int progress = msg.arg1;
				// Intermediate progress is dropped, not queued, so listeners may never see some
				// values. Completion and failure (12, 13, -11) are never throttled.
				if ((System.currentTimeMillis() - lastUpdateTime) >= DOW_UPDATE_TIME) {
					lastUpdateTime = System.currentTimeMillis();
					MsgManager.getInstance().nftDownloadProgress(url0, msg.what, progress);
				}
				break;
			}
			case 12:
				// Case 12 reports completion as 100, while 13 and -11 report -1. Only 12 and -11
				// remove the URL's downloader; 13 leaves it in place. All three still go on to
				// startNextDownload.
				String url1 = (String) msg.obj;
				removeDownloader(url1);
				MsgManager.getInstance().nftDownloadProgress(url1, msg.what, 100);
				startNextDownload();
				break;
			case 13:
				String url = (String) msg.obj;
				MsgManager.getInstance().nftDownloadProgress(url, msg.what, -1);
				startNextDownload();
				break;
			case -11:
				String url2 = (String) msg.obj;
				removeDownloader(url2);
				MsgManager.getInstance().nftDownloadProgress(url2, msg.what, -1);
				startNextDownload();
				break;

			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

        FIR.init(this);

        System.out.println("AppApplication********>>>>>>>>>>>>>>>>onCreate"+mLoginCleck );

		// 注册App异常崩溃处理器
		CrashHandler.getInstance().init(this);

        // This runs before any request is built, so ApiClient's static URLs already reflect the
        // saved overrides.
        initHttpUrl();

		System.out.println("AppApplication onCreate()");

		initFaceMap();
		initOtherMap();

		// getApplicationContext() returns this Application, which is why context() can cast
		// _context back to AppApplication.
		_context = getApplicationContext();
		// 初始化图片的加载
		initImageLoader();
		// 图片异步加载显示的属性
		initImageOptions();

		// "-1" stands for no saved value. At startup the service starts only for "0" and a
		// logged-in user. startPingService refuses only "1", so "-1" passes there but not here.
		String loc_type = AppConfig.getAppParamsStr(this, "create_loctype", "-1");

		// 开启监听服务
		if (!TDevice.isServiceRunning(this, PingService.class.getName())) {
			if (isLogin() && loc_type.equals("0")) {
				startService(new Intent(this, PingService.class));
			}
		}

		// 网络未连接时打开移动数据
		if (!NetStateManager.isNetworkConnected(this)) {
			NetStateManager.setMobileData(this, true);
		}

		// 注册屏幕开关与时间广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.SCREEN_OFF");
		intentFilter.addAction("android.intent.action.SCREEN_ON");
		intentFilter.addAction("android.intent.action.TIME_TICK");
		// The receiver instance is not stored, so nothing here can unregister it, and it stays
		// registered while the process lives. TIME_TICK arrives once a minute and reaches only
		// receivers registered in code.
		registerReceiver(new DynamicReceiver(), intentFilter);
	}

	/** 更新URL **/
	private void initHttpUrl(){
		// Each saved value falls back to the current static default when absent. All four are read
		// before updateUrls and updataGisMapPath, so the rebuilt URLs and map path use the
		// overrides.
		ApiClient.Net_TYPE = AppConfig.getAppParamsStr(this,"Net_TYPE",ApiClient.Net_TYPE);
		ApiClient.NET_PORT = AppConfig.getAppParamsStr(this,"NET_PORT",ApiClient.NET_PORT);
		ApiClient.MAP_CODE = AppConfig.getAppParamsStr(this,"map_code",ApiClient.MAP_CODE);
		ApiClient.URL_GET_MAP_PATH = AppConfig.getAppParamsStr(this,"map_path_url",ApiClient.URL_GET_MAP_PATH);

		ApiClient.updateUrls(ApiClient.Net_TYPE,ApiClient.NET_PORT);
		AppConfig.updataGisMapPath(ApiClient.MAP_CODE);
	}

	/**
	 * 获取实例
	 *
	 * @return
	 */
	public static synchronized AppApplication context() {
		// This only reads the field; it returns null before onCreate has run.
		return (AppApplication) _context;
	}

	public void dismissErrorDlg() {
		if (netPrompDlg != null && netPrompDlg.isShowing()) {
			netPrompDlg.dismiss();
		}

	}

	public void showErrorSettingDlg() {
		SettingPrompt.toggleSettingPrompt(this);

	}

	static Context _context;

	private void initImageLoader() {
	 	// Images are decoded to at most 480x800 for the memory cache, which is capped at 2 MB.
	 	// Three low-priority threads load them in LIFO order, so the newest requests are served
	 	// first. Disk files are named by MD5 under the app's own XYGolf/Cache directory.
	 	File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "XYGolf/Cache");// 获取到缓存的目录地址
			// 创建配置ImageLoader，设置为全局的配置参数
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.memoryCacheExtraOptions(480, 800)
		// max width, max height，即保存的每个缓存文件的最大长宽
		.threadPoolSize(3)// 线程池内加载的数量
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 缓存使用频率最小的图片
		.memoryCacheSize(2 * 1024 * 1024) // 内存缓存的最大字节
		.discCacheSize(50 * 1024 * 1024) // 缓存到文件的最大
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.discCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout
																				// (5 s), readTimeout
																				// (30 s)超时时间
		.writeDebugLogs()
		.build();// 开始构建
	// Initialize ImageLoader with configuration.
			ImageLoader.getInstance().init(config);
	}

	private void initImageOptions() {
		// One placeholder covers loading, and the failure icon covers both empty URIs and errors.
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. resetViewBeforeLoading clears
		// a reused view's old bitmap before the new one arrives. getImageOptions returns null
		// until this has run.
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_image)
				.showImageForEmptyUri(R.drawable.loadimage_failure_icon)
				.showImageOnFail(R.drawable.loadimage_failure_icon)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
				.build();// 构建完成
	}

	public DisplayImageOptions getImageOptions() {
		return mImageOptions;
	}

	/**
	 * This never returns null. When the lookup fails, callers get an empty PackageInfo with null
	 * or zero fields.
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;

		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(this.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		if (pi == null) {
			pi = new PackageInfo();
		}

		return pi;
	}

	/**
	 * Looks up the hard-coded package name (the same value as PageName), not the passed context's
	 * package. It returns "" on failure.
	 */
	public String getVerNames(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"com.galtavik.xygolf", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("update", e.getMessage());
		}
		return verName;
	}

	/**
	 * Returns the handler of the stored instance, not necessarily of this one, and null before
	 * onCreate.
	 */
	public Handler getAppHandle() {
		if (_context != null) {
			return ((AppApplication) _context).mHandler;
		}

		return null;
	}

	/**
	 * 播放声音
	 */
	public void playSound() {
		if (!AppConfig.getNewMsgBell(this)) {
			return;
		}

		// 声音池未创建时不播放
		if (mSoundPool == null) {
			return;
		}

		// Both channels get current/max of the music stream, which stays in SoundPool's 0.0 to 1.0
		// range. With a maximum of 15 and a current volume of 6, left = right = 0.4.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// 最大音量
		float audioMaxVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 当前音量
		float volumnCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 左声道音量
		float left = volumnCurrent / audioMaxVolumn;
		// 右声道音量
		float right = volumnCurrent / audioMaxVolumn;
		// 播放音频
		mSoundPool.play(1, // 声音ID
				left, // 左声道
				right, // 右声道
				1, // 优先级,0为最低
				0, // 循环播放次数,-1为无限
				1); // 回放速度，0.5-2.0之间。1为正常速度
	}

	/**
	 * 手机震动
	 */
	public void playVibration() {
		if (!AppConfig.getNewMsgVibration(this))
			return;

		// The vibrator is fetched once and kept in a static field for later calls.
		if (mVibrator == null) {
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}

		// 停止 开启 停止 开启
		long[] pattern = { 100, 200, 100, 200, 100, 200 };
		// 只执行一次，不重复
		mVibrator.vibrate(pattern, -1);
	}

	/**
	 * Clears the login record and group data held in AppData, blanks the saved login parameters
	 * and the cached account, and opens LoginUi. It then cancels the alarm and stops PingService.
	 * Unlike logoutLogMenu, it also calls clearAccount.
	 */
	public void logout(Context context) {
		context().setLoginCleck(null);
		context().setGolfGroup(null);
		context().setGroupHoles(null);
		context().setGolfGroups(null);
		AppConfig.setAppParams(this, "login_job", "");
		AppConfig.setAppParams(this,"groupcode","");
		AppConfig.setAppParams(this,"empcode","");
		AppConfig.setAppParams(this, "account", "");
		AppConfig.setAppParams(this, "password", "");
		AppConfig.setAppParams(this,"cadcode","");
		AppConfig.setAppParams(this, "create_loctype", "");

		//账号缓存清空
		AppConfig.clearAccount(this);

		AppManager appManager = AppManager.getAppManager();
			Context currentActivity = appManager.currentActivity();
			// Skips the launch when LoginUi is already in front, so login screens don't stack.
			if(currentActivity == null || !(currentActivity instanceof LoginUi)){
				Intent intent = new Intent(context, LoginUi.class);
				// Starting an activity from outside an activity needs FLAG_ACTIVITY_NEW_TASK. A
				// BaseActivity can start one in its own task.
				if(!(context instanceof BaseActivity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
			System.out.println("取消闹钟********》logout");
			AppApplication.cancelAlarm(this);
			AppApplication.stopPingService(this);
	}

	// 登陆管理菜单
	public void logoutLogMenu(Context context) {
		// Same clearing as logout, except clearAccount is not called, and the target is
		// LoginMenuUi.
		context().setLoginCleck(null);
		context().setGolfGroup(null);
		context().setGroupHoles(null);
		context().setGolfGroups(null);
		AppConfig.setAppParams(this, "login_job", "");

		AppConfig.setAppParams(this,"groupcode","");
		AppConfig.setAppParams(this,"empcode","");
		AppConfig.setAppParams(this, "account", "");
		AppConfig.setAppParams(this, "password", "");
		AppConfig.setAppParams(this,"cadcode","");
		AppConfig.setAppParams(this, "create_loctype", "");

		AppManager appManager = AppManager.getAppManager();
			Context currentActivity = appManager.currentActivity();
			if(currentActivity == null || !(currentActivity instanceof LoginMenuUi)){
				Intent intent = new Intent(context, LoginMenuUi.class);
				if(!(context instanceof BaseActivity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}

		System.out.println("取消闹钟********》logout");
		AppApplication.cancelAlarm(this);
		AppApplication.stopPingService(this);
	}

	/**
	 * 进入登陆管理菜单
	 * @param context
	 */
	public static void intoLogMenu(Context context, String msg) {

		System.out.println("取消闹钟********》intoLogMenu");
		// This keeps the login record and saved credentials. Only the background work stops and
		// the group data and groupcode are cleared.
		AppApplication.cancelAlarm(context);
		AppApplication.stopPingService(context);

		context().setGolfGroup(null);
		context().setGroupHoles(null);
		context().setGolfGroups(null);
		AppConfig.setAppParams(context,"groupcode","");

		//退出登陆
		AppManager appManager = AppManager.getAppManager();
		Context currentActivity = appManager.currentActivity();
		if (currentActivity == null || !(currentActivity instanceof LoginMenuUi)) {
			if (!StringUtils.isEmpty(msg)) {
				// The prompt is shown through the passed context before the menu starts. NEW_TASK
				// is always added because the context may not be an activity.
				CommonConfirmAlert.showOkPromptAlert(context, context.getString(R.string.prompt), msg);
			}
			Intent intent = new Intent(context, LoginMenuUi.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

	}

	public static boolean existsChatAudioFile(Context ctx, String msgId,
			String playUrl, String audioFileName) {
		// A valid local path wins. Otherwise it looks for a cached copy named by msgId with ".mp3"
		// in the "audio_voice" disk cache directory.
		if (!StringUtils.isEmpty(audioFileName)
				&& FileUtils.isFileExists(audioFileName)) {
			return true;
		}

		File filedir = FileUtils.getDiskCacheDir(ctx,
				"audio_voice");
		File file = new File(filedir, msgId + ".mp3");
		return !(file == null || !file.exists());
	}

	/** 获取消息的唯一码 */
	public static String getMsgId() {
		return Utils.getUUID();
	}

	/**
	 * 启动后台监听服务
	 *
	 * @param context
	 * @return true:服务已在运行或已启动，false：未启动
	 */
	public static boolean startPingService(Context context) {
		// 定位类型为"1"时不启动监听
		String loc_type = AppConfig.getAppParamsStr(context, "create_loctype", "-1");

		// Possible outcomes: a running service with network gives true. A non-running service with
		// network starts only for a caddy with groupcode and empcode, or a patrol with empcode. No
		// network always gives false without starting. For example, a caddy with groupcode "G1"
		// and empcode "E1" starts the service and returns true.
		if (loc_type.equals("1")) {
			return false;
		}

		if (!TDevice.isServiceRunning(context, PingService.class.getName())
				&& NetStateManager.isNetworkConnected(context)) {
			String job = AppConfig.getAppParamsStr(context, "login_job");
			String groupCode = AppConfig.getAppParamsStr(context,"groupcode");
			String empCode = AppConfig.getAppParamsStr(context,"empcode");

			if (Cleck.EMPJOB_CADDY.equals(job) && !StringUtils.isEmpty(groupCode) && !StringUtils.isEmpty(empCode)) {
				context.startService(new Intent(context, PingService.class));
				return true;
			} else if (Cleck.EMPJOB_PATROL.equals(job) && !StringUtils.isEmpty(empCode)) {
				context.startService(new Intent(context, PingService.class));
				return true;
			} else {
				return false;
			}
		} else {
			if (TDevice.isServiceRunning(context, PingService.class.getName()) && NetStateManager.isNetworkConnected(context)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static void stopPingService(Context context) {
		context.stopService(new Intent(context, PingService.class));
	}

	/**
	 * 判断GPS是否打开
	 * @param context
	 * @return
	 */

	public static boolean isGpsEnable(Context context){
		// Only the GPS provider is checked; network-based location is not considered.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/* 设置定时闹钟 */
	public static void setAlarm(Context context){
		Intent intent = new Intent(context,RepeatingAlarmReciver.class);
		// Request code 0 and an intent aimed at the same receiver let cancelAlarm rebuild a
		// matching PendingIntent. Calling setAlarm again replaces the earlier alarm instead of
		// adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

		Calendar calendar = Calendar.getInstance();

		//设置闹钟从10秒后开始，每隔5分钟执行一次定时器

		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 10);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first broadcast fires 10 seconds from now, then every 300000 ms (5 minutes).
		// RTC_WAKEUP wakes the device for each one.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000*60*5, pendingIntent);

	}

	/*取消闹钟 */
	public static void  cancelAlarm(Context context){
		Intent intent = new Intent(context,RepeatingAlarmReciver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	private static long sLastNotificationTime;
	public static void lightScreen(Context context) {
		// The timestamp is recorded before the thread starts so turnOnScreen can measure from it.
		// The wait runs on a new thread because it blocks with sleep.
		sLastNotificationTime = System.currentTimeMillis();
		new Thread() { public void run() { turnOnScreen(context); } }.start();
	}

	/**
	 *  亮屏操作
	 */
	public static void turnOnScreen(Context context){
        // Nothing happens without a saved account, or when the screen is already on.
        if(TextUtils.isEmpty(AppConfig.getAccount(context).getAccount())){
            return;
        }

	    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	    if (!powerManager.isScreenOn()) {
	        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
	                PowerManager.ACQUIRE_CAUSES_WAKEUP,
	                "Screen Notifications");
	        wakeLock.acquire();//点亮屏幕
	        long sleepTime = 1000;
	        // The lock is held for at least one second. The wait is then recomputed from the
	        // latest sLastNotificationTime and continues only while more than one second remains.
	        do {
	            SystemClock.sleep(sleepTime);
	            sleepTime = sLastNotificationTime + 1000 - System.currentTimeMillis();
	        } while (sleepTime > 1000);
	        wakeLock.release();//释放锁
	    }
	}

	/**
	 * Uses the passed context's own package. It returns "" when versionName is null or empty or
	 * the lookup throws.
	 */
	public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

	/**
	 * Zips the current logcat file into a .zip beside it in LOGCAT_PATH, then uploads it as a
	 * multipart form. If zipping fails and no zip exists, File.length() is 0 and the empty-file
	 * toast is shown instead. That toast runs on the calling thread, so the method needs a thread
	 * with a looper.
	 */
	public void getImageNetwork(){
		String fileName = LogcatHelper.getFileName();
		File file = new File(AppConfig.LOGCAT_PATH + fileName+".log");
		File newZipFile = new File(AppConfig.LOGCAT_PATH + fileName + ".zip");

			try {
				ZipUtils.zipFile(file , newZipFile);
			} catch (IOException e) {
				e.printStackTrace();
			}

		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(30, TimeUnit.SECONDS)
				.build();

		Request.Builder requestBuilder = new Request.Builder()
				.url(ApiClient.URL_UP_LOAD_LOGS);

		MultipartBody.Builder multipartBody  = new MultipartBody.Builder().setType(MultipartBody.FORM);

		if(newZipFile.length()>0){
			multipartBody .addFormDataPart("insFile Name", fileName+".zpi");

			// A null media type sends the zip bytes with no Content-Type on the part.
			RequestBody body = RequestBody.create(null, newZipFile);
			multipartBody .addFormDataPart("ins", newZipFile.getName(), body);

			Request request = requestBuilder
					.post(multipartBody.build())
					.build();

			Call call=okHttpClient.newCall(request);
			//请求加入调度
			call.enqueue(new Callback() {
				// OkHttp runs these callbacks on a background thread, so the toasts are posted
				// through mHandler.
				@Override
				public void onFailure(Call call, IOException e) {
					// OkHttp runs callbacks on a background thread, so the Toast is shown from the
					// main thread's handler.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AppApplication.this, "上传失败", Toast.LENGTH_LONG).show();
						}
					});

				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// Any response, whatever its HTTP status, is treated as success. Closing it
					// releases the connection.
					response.close();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AppApplication.this, "上传成功", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}else{
			Toast.makeText(AppApplication.this, "文件为空", Toast.LENGTH_LONG).show();
		}
	}

		//重启应用
	public static void restartApp(Context context){
		// EnterUi is launched first and then this process is killed. Static state here, such as
		// _context and the ApiClient URLs, is rebuilt by onCreate when the app starts again.
		Intent intent = new Intent(context, EnterUi.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
