/*
 * Queries and changes network state: whether a network is active, what kind it is, whether Wi-Fi
 * is on, and mobile data. Connection checks read ConnectivityManager's active NetworkInfo, and
 * Wi-Fi calls go straight to WifiManager. Mobile data is read and set by reflection on hidden
 * methods, either on ConnectivityManager itself or on its private mService object. Each reflective
 * method catches its failures, so a set may do nothing and a get falls back to false. The methods
 * share no state and need no call order.
 */
package com.galtavik.xygolf.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.galtavik.xygolf.AppConstant;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * wifi工具类
 *
 */
public class NetStateManager {
    /***
     * 设置移动数据
     *
     * @param context
     * @param enable
     */
    public static void setMobileData(Context context, boolean enable) {
        try {
            // ConnectivityManager中的setMobileDataEnabled是一个hide方法，用户不能直接调用，这里采用反射的手段来调用
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getMethod finds only public methods; if the method is absent, the
            // NoSuchMethodException is caught below and only logged.
            Method method = mConnectivityManager.getClass().getMethod("setMobileDataEnabled", boolean.class);
            method.invoke(mConnectivityManager, enable);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("移动数据设置错误: " + ex.toString());
        }
    }

    /***
     * 查询移动数据状态
     *
     * @param context
     * @param methodName
     * @return
     */
    public static boolean getMobileDataState(Context context, Object[] methodName) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With methodName null the lookup takes no parameters; otherwise it looks for one
            // parameter of type Object[], and invoke spreads the array's elements as the
            // arguments, so they must match that signature.
            Method method = mConnectivityManager.getClass().getMethod("getMobileDataEnabled", methodName != null ? new Class[]{methodName.getClass()} : null);
            // A null Boolean result fails on unboxing and ends in the catch, giving false.
            Boolean isOpen = (Boolean) method.invoke(mConnectivityManager, methodName);
            return isOpen;
        } catch (Exception e) {
            System.out.println("得到移动数据状态出错");
            return false;
        }
    }

    /***
     * 网络是否连接
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            // A network that is still connecting also counts as connected.
            return mNetworkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    /***
     * 得到网络类型
     * @return
     */
    public static AppConstant.NetType getNetworkType(Context context) {
        AppConstant.NetType netType = AppConstant.NetType.NETWORKTYPE_INVALID;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        // Types other than mobile and Wi-Fi keep NETWORKTYPE_INVALID.
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            // For mobile networks the extra info holds the access point name; an empty value
            // leaves the type invalid.
            String str = networkInfo.getExtraInfo();
            if (StringUtils.isEmpty(str)) {
                return netType;
            }
            // Only the name cmnet, in any letter case, counts as NET; every other name, for
            // example cmwap, gives NETWORKTYPE_WAP.
            if (str.toLowerCase().equals("cmnet")) {
                netType = AppConstant.NetType.NETWORKTYPE_NET;
            } else {
                netType = AppConstant.NetType.NETWORKTYPE_WAP;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = AppConstant.NetType.NETWORKTYPE_WIFI;
        }
        return netType;
    }

    /***
     * 获取WIFI状态
     *
     * @param context
     * @return
     */
    public static int getWifiState(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm.getWifiState();
    }

    /***
     * 打开WiFi
     *
     * @param context
     */
    public static void openWifi(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The success flag returned by setWifiEnabled is dropped, so callers cannot tell whether
        // the change happened.
        wm.setWifiEnabled(true);
    }

    /***
     * 关闭WiFi
     *
     * @param context
     */
    public static void closeWifi(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(false);
    }

    //===============================================================================3G、4G


    /***
     * 设置移动数据
     *
     * @param context
     * @param enabled
     */
    public static void setMobileDataStatus(Context context, boolean enabled) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Field iConMgrField;
            // Reads the private mService field declared on the manager's runtime class;
            // getDeclaredField does not search superclasses.
            iConMgrField = Class.forName(conMgr.getClass().getName()).getDeclaredField("mService");
            iConMgrField.setAccessible(true);
            Object o = iConMgrField.get(conMgr);
            Class<?> iConMgrClass;
            iConMgrClass = o.getClass();
            System.out.println("iConMgrClass-----***" + iConMgrClass.getName());
            // getDeclaredMethod together with setAccessible allows calling a non-public method on
            // the service object; the method takes a primitive boolean.
            Method mt = iConMgrClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            mt.setAccessible(true);
            mt.invoke(o, enabled);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /***
     * 获取移动数据状态
     *
     * @param context
     * @return
     */
    public static boolean getMobileDataStatus(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class<?> conMgrClass = conMgr.getClass();
        // 通过反射调用 ConnectivityManager 的 getMobileDataEnabled 方法
        Boolean getMobileDataEnabled = false;
        try {
            // Unlike getMobileDataState, this looks up the no-argument form directly.
            Method getMethod = conMgrClass.getMethod("getMobileDataEnabled");
            getMobileDataEnabled = (Boolean) getMethod.invoke(conMgr);
        } catch (Exception e) {
            // On any failure the false preset above is returned.
            e.printStackTrace();
        }
        return getMobileDataEnabled;
    }

    /***
     * 判断WiFi是否开启
     *
     * @param context
     * @return
     */
    public static boolean isOpenWifi(Context context) {
        int wifiState = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getWifiState();
        // Enabling counts as open, so this returns true while Wi-Fi is still turning on.
        if (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING) {
            return true;
        } else {
            return false;
        }
    }

}
