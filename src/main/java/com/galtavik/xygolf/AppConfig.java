/*
 * Central settings for the app, kept in several stores. Static helpers read and write typed values
 * in the private SharedPreferences file "xygolf_account". A second "account" preferences file
 * holds the login name. A singleton instance keeps key/value pairs in a Properties file inside the
 * app's private "config" directory, and static methods put Java-serialized objects in that same
 * directory. Flow-record text lives under LOGCAT_PATH on external storage. setLocateType stores
 * the new type and then calls every registered OnConfigGpsListener, and intent data passes between
 * screens through a static map that hands each value out once.
 */
package com.galtavik.xygolf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.galtavik.xygolf.bean.AccountInfo;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Nearly everything is static; the only instance state is mContext, which the Properties methods
 * get, set, remove, getCookie and setExpiresIn depend on, so an instance must come from
 * getAppConfig.
 */
@SuppressLint("NewApi")
public class AppConfig {
	/** 默认心跳时间 **/
	public final static int DEFAULT_PINGPONG_TIME = 30;
	/** 最大录音时长 **/
	public static final int MAX_RECORDER_TIME = 60;
	/** 广告显示时间**/
	public static final int AD_PLAY_TIME = 3000;
	/** 消息延迟保存时间 **/
	public static final int MSG_SAVE_TIME = 2;
	/** 临时秘钥有效期 **/
	public static final String TEMP_SECRET_TIMEOUT         = "accredit_num";
	public static final String TEMP_LOCAL_SECRET_TIMEOUT = "local_accredit_num";
	/** 通知栏是否震動 **/
	public static final String PARAM_NEW_MSG_VIBRATION     = "param_new_msg_vibration";
	/** 通知栏是否响铃 **/
	public static final String PARAM_NEW_MSG_BELL             = "param_new_msg_bell";
	/** 录音存在目录 **/
	public final static String AUDIO_PATH             = "audio_voice";
	/** 聊天字体大小 **/
	public static final String PARAM_CHAT_TEXT_SIZE = "chat_text_size";
	/** 心跳时间 **/
	public static final String PING_TIME                 = "pingpong_time";
	/** 设备唯一码 **/
	public static final String CONF_APP_UNIQUEID          = "APP_UNIQUEID";
	// 账号
	public final static String LAST_ACCOUNT                = "account";
	// 密码
	public final static String LAST_PASSWART              = "password";
	public final static String LAST_EMPCODE               = "empcode";
	public final static String LAST_GROUPCODE               = "groupcode";
	public final static String LAST_LOCATIONINFO               = "locationinfo";
	public final static String LAST_CADCODE               = "cadcode";
	
	// 定位方式
	public static final String PARAM_LOCATE_TYPE         = "locate_type";
	// 是否加载图片
	public final static String CONF_LOAD_IMAGE             = "perf_loadimage";
	public final static String CONF_SCROLL = "perf_scroll";
	public final static String CONF_VOICE = "perf_voice";
	public final static String CONF_HTTPS_LOGIN = "perf_httpslogin";
	public final static String CONF_CHECKUP = "perf_checkup";
	/** 是否保存流量数据 **/
	public static final String IS_SAVE_FLOW      = "save_flow";
	/** 是否显示定位 **/
	public static final String SHOW_LOCATE_DATA ="show_locate";
	// cookie
	public final static String CONF_COOKIE                 = "cookie";
	public final static String CONF_EXPIRESIN             = "expiresIn";
	public final static String CREATE_LOCTYPE     = "create_loctype";
	public final static String LOGIN_JOB = "login_job";
	// 版本公告
	public static final String NOTICE_VERSION = "NoticeVersion";
	// 报警电话
	public static final String WARNING_PHONE = "warning_phone";
	// 语音铃声对应
	public static final String PARAM_BELL_DOWNLOAD_ID      = "app_param_bell_download_";
	
	/**
	 * Computed once when the class loads; the derived paths below all end with a separator, so a
	 * file name can be appended directly.
	 */
	public static final String PATH = Environment.getExternalStorageDirectory() + File.separator + "XYGolf" + File.separator;
	
	public static final String LOGCAT_PATH = PATH + "logcat" + File.separator;
	
	public static final String SQLITE_PATH = PATH + "sqlite" + File.separator;
	
	public static final String MAP_PATH = PATH + "map" + File.separator;
	/**
	 * Not final: starts from ApiClient.MAP_CODE and is rebuilt by updataGisMapPath, so readers see
	 * whichever code was applied last.
	 */
	public static  String GIS_MAP_PATH = PATH + "map" + File.separator+ApiClient.MAP_CODE + File.separator;
	
	/**
	 * For example, code "abc" on a "/" system gives PATH + "map/abc/".
	 */
	public static void updataGisMapPath(String code){
		GIS_MAP_PATH = PATH + "map" + File.separator+ code + File.separator;
	}
	
	/**
	 * Raised by setLocateType after the new locate type has been committed.
	 */
	public interface OnConfigGpsListener {
		void onConfigGPS();
	}
	/**
	 * Created lazily by getAppConfig and kept for the life of the process.
	 */
	private static AppConfig appConfig;

	/**
	 * One-shot handoff: a value put by setIntentData is removed by the first getIntentData for
	 * that key.
	 */
	private static Map<String, Object> intentDataMap = new HashMap<String, Object>();
	/**
	 * Holds each listener at most once because addConfigGpsListener checks contains first.
	 */
	private static List<OnConfigGpsListener> configGpsListeners = new ArrayList<AppConfig.OnConfigGpsListener>();

	@SuppressLint("NewApi")
	private Context mContext;
	private final static String APP_CONFIG = "config";
	
	/**
	 * The duplicate check means a listener is called once per setLocateType even if it registers
	 * twice.
	 */
	public static void addConfigGpsListener(OnConfigGpsListener configGPS) {
		if (configGpsListeners != null && !configGpsListeners.contains(configGPS)) {
			configGpsListeners.add(configGPS);
		}
	}
	
	/**
	 * After removal the listener no longer receives onConfigGPS.
	 */
	public static void removeConfigGpsListener(OnConfigGpsListener configGPS) {
		if (configGpsListeners != null && configGpsListeners.contains(configGPS)) {
			configGpsListeners.remove(configGPS);
		}
	}
	
	/**
	 * The first caller's context is stored for good; contexts passed on later calls are ignored.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
		return appConfig;
	}

	/**
	 * Returns null when external storage is not mounted; otherwise creates the directory chain if
	 * needed and returns the path ending in "/".
	 */
	public static String getDefaultSaveImagePath() {
		String root = getSDPath();
		if (!StringUtils.isEmpty(root)) {
			String path = root + "/xyGolf/image/";
			new File(path).mkdirs();
			return path;
		}
		return null;
	}

	/**
	 * Gives the external storage root only when the state equals MEDIA_MOUNTED, otherwise null.
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
			return sdDir.toString();
		} else {
			return null;
		}
	}

	/**
	 * Returns null for a key never set or one already read, since the read removes it.
	 */
	public static Object getIntentData(String key) {
		return intentDataMap.remove(key);
	}

	public static void setIntentData(String key, Object value) {
		intentDataMap.put(key, value);
	}

	/**
	 * Every setAppParams and getAppParams* call goes through this private-mode file.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences("xygolf_account", Context.MODE_PRIVATE);
	}
	/**
	 * commit writes synchronously and blocks the calling thread until the value is stored.
	 */
	public static void setAppParams(Context context, String name, String value) {
		Editor editor = getSharedPreferences(context).edit();
		editor.putString(name, value);
		editor.commit();
	}
	public static void setAppParams(Context context, String name, int value) {
		Editor editor = getSharedPreferences(context).edit();
		editor.putInt(name, value);
		editor.commit();
	}
	public static void setAppParams(Context context, String name, boolean value) {
		Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	/**
	 * An absent key reads as false.
	 */
	public static boolean getAppParamsBool(Context context, String name) {
		return getSharedPreferences(context).getBoolean(name, false);
	}
	public static boolean getAppParamsBool(Context context, String name,boolean defautl) {
		return getSharedPreferences(context).getBoolean(name, defautl);
	}

	public static int getAppParamsInt(Context context, String name) {
		return getSharedPreferences(context).getInt(name, 0);
	}

	public static int getAppParamsInt(Context context, String name, int defValue) {
		return getSharedPreferences(context).getInt(name, defValue);
	}

	public static String getAppParamsStr(Context context, String name) {
		return getSharedPreferences(context).getString(name, null);
	}

	public static String getAppParamsStr(Context context, String name, String defValue) {
		return getSharedPreferences(context).getString(name, defValue);
	}

	/**
	 * 人脸识别美颜程度
	 * 
	 * @param context
	 * @return
	 */
	public static int getFaceEffect(Context context) {
		// Gives 3 until a value has been saved under "face_effects".
		int def = 3;
		return getAppParamsInt(context, "face_effects", def);
	}

	/**
	 * 设置心跳时间
	 * 
	 * @param context
	 * @param value
	 */
	public static void setPingPongTime(Context context, int value) {
		setAppParams(context, PING_TIME, value);
	}

	/**
	 * 获取心跳时间
	 * 
	 * @param context
	 * @return
	 */
	public static int getPingPongTime(Context context) {
		// Falls back to DEFAULT_PINGPONG_TIME, 30, when nothing was saved.
		return getAppParamsInt(context, PING_TIME, DEFAULT_PINGPONG_TIME);
	}

	/**
	 * 设置聊天字体大小
	 * 
	 * @param context
	 * @param value
	 */
	public static void setChatTextSize(Context context, String name, int value) {
		// The value is stored under PARAM_CHAT_TEXT_SIZE; getChatTextSize returns 16 until then.
		setAppParams(context, PARAM_CHAT_TEXT_SIZE, value);
	}

	/**
	 * 获取聊天字体大小
	 * 
	 * @param context
	 * @return
	 */
	public static int getChatTextSize(Context context) {
		return getAppParamsInt(context, PARAM_CHAT_TEXT_SIZE, 16);
	}

	/**
	 * 是否震动提示
	 * 
	 * @param context
	 * @param isVibration
	 */
	public static void setNewMsgVibration(Context context, boolean isVibration) {
		setAppParams(context, PARAM_NEW_MSG_VIBRATION, isVibration);
	}

	/**
	 * 获取是否震动提示
	 * 
	 * @param context
	 */
	public static boolean getNewMsgVibration(Context context) {
		// Defaults to true, so notifications vibrate until the user turns it off.
		return getAppParamsBool(context, PARAM_NEW_MSG_VIBRATION, true);
	}

	/**
	 * 是否响铃提示
	 * 
	 * @param context
	 * @param isBell
	 */
	public static void setNewMsgBell(Context context, boolean isBell) {
		setAppParams(context, PARAM_NEW_MSG_BELL, isBell);
	}

	/**
	 * 获取是否响铃提示
	 * 
	 * @param context
	 */
	public static boolean getNewMsgBell(Context context) {
		return getAppParamsBool(context, PARAM_NEW_MSG_BELL, true);
	}
	
	/**
	 * 设置定位方式，并通知所有监听者
	 * @param context
	 * @param locateType
	 */
	public static void setLocateType(Context context, int locateType) {
		// Committed before the listeners run, so an onConfigGPS that calls getLocateType already
		// sees the new value.
		setAppParams(context, PARAM_LOCATE_TYPE, locateType);
		if (configGpsListeners != null && configGpsListeners.size() > 0) {
			for (OnConfigGpsListener configGpsListener : configGpsListeners) {
				configGpsListener.onConfigGPS();
			}
		}
	}
	
	/**
	 * 是否保存流量
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isSaveFlow(Context context) {
		// Defaults to true when never set.
		return getAppParamsBool(context, IS_SAVE_FLOW, true);
	}

	/**
	 * 设置是否保存流量
	 * @param context
	 * @param show
	 */
	public static void setSaveFlow(Context context, boolean show) {
		setAppParams(context, IS_SAVE_FLOW, show);
	}
	
	/**
	 * 是否显示定位
	 * @param context
	 * @param show
	 */
	public static void setShowLocateData(Context context, boolean show) {
		setAppParams(context, SHOW_LOCATE_DATA, show);
	}
	
	/**
	 * 获取是否显示定位
	 * 
	 * @return
	 */
	public static boolean getShowLocateData(Context context) {
		// Defaults to false, so location data stays hidden until enabled.
		return 	getAppParamsBool(context,SHOW_LOCATE_DATA, false);
	}
	
	/**
	 * @param context
	 * @return
	 */
	public static int getLocateType(Context context) {
		// Gives 4 when no locate type has been saved.
		return getAppParamsInt(context, PARAM_LOCATE_TYPE, 4);
	}
	
	public static boolean isLoadImage(Context context){
	    SharedPreferences mPreferences = getSharedPreferences(context);
	   // Images load unless the flag was explicitly stored as false.
	   return mPreferences.getBoolean(CONF_LOAD_IMAGE, true);
	}
	
	/**
	 * 获取cookie
	 * 
	 * @return
	 */
	public String getCookie() 
	{
		// Read from the Properties file, not from SharedPreferences.
		return get(CONF_COOKIE);
	}
	/**
	 * Saved as a decimal string under the same key as CONF_EXPIRESIN; for example 3600 becomes
	 * "3600".
	 */
	public void setExpiresIn(long expiresIn){
		set("expiresIn", String.valueOf(expiresIn));
	}
	public String get(String key) {
		Properties props = get();
		// get() always returns an object, so a missing key is what gives null here.
		return (props != null) ? props.getProperty(key) : null;
	}

	/**
	 * Any failure, such as the file not existing yet on first run, is swallowed and leaves an
	 * empty Properties; the close in finally likewise swallows the error when fis was never
	 * opened.
	 */
	public Properties get() {
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			// 读取app_config目录下的config
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);

			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	/**
	 * Rewrites the whole file; errors are only printed, so callers cannot tell that a write
	 * failed.
	 */
	private void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			// 把config建在(自定义)app_config的目录下
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			fos = new FileOutputStream(conf);

			p.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 将Object存储到"/data/data/" + getPackageName() + "/app_config"目录下；
	 * 
	 * @param mContext
	 * @param object
	 * @param fileName
	 */
	public static void setDataObject(Context mContext, Object object, String fileName) {
		// A null object writes nothing and leaves any existing file as it was.
		if (object != null) {
			File context = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			if (!context.exists()) {
				context.mkdirs();
			}
			File file = new File(context, fileName);
			if (file.exists()) {
				// The old copy is deleted before writing, so a failed write leaves no earlier
				// version behind.
				file.delete();
			}
			ObjectOutputStream out = null;
			try {
				out = new ObjectOutputStream(new FileOutputStream(file));
				out.writeObject(object);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 从LOGCAT_PATH目录下读取流量记录文本；
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getFlowStr(Context mContext) {
		// Returns "" when the file is absent or reading fails; each line gets "\n" appended, so a
		// non-empty result always ends with a newline.
		String voStr = "";
		File context = new File(LOGCAT_PATH);
		if (!context.exists()) {
			context.mkdirs();
		}
		// Same name source as saveFlow, so both methods address the same file.
		File file = new File(context, Utils.getFlowFileName());
		if (file.exists()) {
			BufferedReader reader = null;
			try {
				// Decoded as GB2312 to match the encoding saveFlow writes with.
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "GB2312"));
				String str = null;
				while ((str = reader.readLine()) != null) {
					voStr += (str + "\n");
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return voStr;
	}
	
	/**
	 * 将流量记录文本保存到LOGCAT_PATH目录下，覆盖原文件；
	 * 
	 * @param mContext
	 * @param content
	 */
	public static void saveFlow(Context mContext, String content) {
		// A null content leaves the existing file untouched.
		if (content != null) {
			File context = new File(LOGCAT_PATH);
			if (!context.exists()) {
				context.mkdirs();
			}
			File file = new File(context, Utils.getFlowFileName());
			if (file.exists()) {
				file.delete();
			}
			PrintWriter out = null;
			try {
				out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "GB2312")));
				// PrintWriter does not throw on write errors; close flushes the BufferedWriter, so
				// content reaches the file only once close runs.
				out.write(content);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
	}

	/**
	 * 从"/data/data/" + getPackageName() + "/app_config"目录下读取object；
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static Object getDataObject(Context context, String fileName) {
		// Gives null when the file is missing or any read error occurs; the caller must cast the
		// result to the type it stored with setDataObject.
		Object data = null;
		File dirConf = context.getDir(APP_CONFIG, Context.MODE_PRIVATE);
		File file = new File(dirConf.getPath() + File.separator + fileName);
		if (file.exists()) {
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new FileInputStream(file));
				data = in.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return data;
	}

	/**
	 * Read-modify-write: entries in ps override matching keys, all other keys are kept, and the
	 * merged set is written back.
	 */
	public void set(Properties ps) {
		Properties props = get();
		props.putAll(ps);
		setProps(props);
	}

	/**
	 * For example, set("a","1") on a file holding a=0 and b=2 leaves a=1 and b=2.
	 */
	public void set(String key, String value) {
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}

	/**
	 * Keys that are absent are ignored; the file is rewritten even when nothing changed.
	 */
	public void remove(String... key) {
		Properties props = get();
		for (String k : key)
			props.remove(k);
		setProps(props);
	}

	/**
	 * 保存用户名
	 * 
	 * @param context
	 * @param account
	 */
	public static void saveAccount(Context context, AccountInfo account) {
		// Uses a separate "account" file in private mode (0); only the account name comes from the
		// argument, and the pass entry is always written with the same constant.
		SharedPreferences localSharedPreferences = context.getSharedPreferences("account", 0);
		Editor editor = localSharedPreferences.edit();
		editor.putString("account", account.getAccount());
		editor.putString("pass", "000000");
		editor.commit();
	}

	// 获得用户信息
	public static AccountInfo getAccount(Context context) {
		// Unsaved fields come back as empty strings rather than null.
		AccountInfo account = new AccountInfo();
		SharedPreferences localSharedPreferences = context.getSharedPreferences("account", 0);
		account.setAccount(localSharedPreferences.getString("account", ""));
		account.setPassWord(localSharedPreferences.getString("pass", ""));
		return account;
	}

	/**
	 * Clears every key in the "account" file; "xygolf_account" and the Properties file are not
	 * touched.
	 */
	public static void clearAccount(Context context) {
		SharedPreferences localSharedPreferences = context.getSharedPreferences("account", 0);
		Editor editor = localSharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

}
