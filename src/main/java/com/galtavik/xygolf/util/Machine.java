/*
 * Reads device identifiers (IMSI, IMEI, Wi-Fi MAC, vendor and device names) and builds a lasting
 * unique id from them. getUniqueId first returns any id stored in app params under UNIQUE_ID_STR.
 * Otherwise it tries vendor plus IMEI, then the MAC, then the IMSI, and finally a random number,
 * storing whichever one it builds. Each reader turns a SecurityException into a missing value
 * instead of throwing.
 */
package com.galtavik.xygolf.util;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.galtavik.xygolf.AppConfig;

import java.security.SecureRandom;
import java.util.Random;

public class Machine {

    /**
     * Key under which the built id is stored in app params.
     */
    final static public String UNIQUE_ID_STR = "unique_id_str";
    public final static int RPIMSION_REQUSET_CODE = 0x002;

    public static String getIMSI(Context context) {
        // 获取IMSI
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi;
        try {
            imsi = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            // A missing permission yields null instead of an exception.
            imsi = null;
        }
        return imsi;
    }

    public static String getIMEI(Context context) {
        TelephonyManager telephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        PermissionUtils.checkAndRequestPermission(context, Manifest.permission.READ_PHONE_STATE, RPIMSION_REQUSET_CODE);
        String str;
        try {
            str = telephonyMgr.getDeviceId();
        } catch (SecurityException e) {
            str = null;
        }
        // Unlike getIMSI, a missing IMEI comes back as an empty string, not null.
        if (str == null) {
            str = "";
        }
        return str;
    }

    public static String getMac(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (wifi == null ? null : wifi.getConnectionInfo());
        if (null != info) {
            String MacAddress = info.getMacAddress();
            if (!StringUtils.isEmpty(MacAddress) && !"02:00:00:00:00:00".equals(MacAddress)) {
                // Colons are stripped, so 01:23:45:67:89:ab becomes 0123456789ab. Returns null
                // when there is no WifiManager, no connection info, no address or only the
                // platform placeholder address.
                String mac = MacAddress.replaceAll(":", "");
                return mac;
            }
        }
        return null;
    }

    public static String getPhoneVendor() {
        // Spaces become underscores, so vendor X with device Y Z gives Android_X_Y_Z_; the
        // trailing underscore separates this prefix from the IMEI appended in getUniqueId.
        String vendor = "Android_" + AboutPhone.getVendor() + "_" + AboutPhone.getDevice() + "_";
        vendor = vendor.replaceAll(" ", "_");
        return vendor;
    }


    public static String getUniqueId(Context context) {
        String uniqueId = AppConfig.getAppParamsStr(context, UNIQUE_ID_STR);
        // The vendor prefix is used only in the IMEI branch; MAC, IMSI and random ids get their
        // own fixed prefixes.
        String vendor = getPhoneVendor();
        // A non-empty stored id is returned as is; the identifiers are read only when no id is
        // stored.
        if (StringUtils.isEmpty(uniqueId)) {

            String imei = getIMEI(context);
            if (!StringUtils.isEmpty(imei)) {
                uniqueId = vendor + imei;
                AppConfig.setAppParams(context, UNIQUE_ID_STR, uniqueId);
            } else {
                String mac = getMac(context);
                if (!StringUtils.isEmpty(mac)) {
                    uniqueId = "A_MAC_" + mac;
                    AppConfig.setAppParams(context, UNIQUE_ID_STR, uniqueId);
                } else {
                    String imsi = getIMSI(context);
                    if (!StringUtils.isEmpty(imsi)) {
                        uniqueId = "A_IMSI_" + imsi;
                        AppConfig.setAppParams(context, UNIQUE_ID_STR, uniqueId);
                    } else {//create random id

                        // The random id is stored like the others, so later calls return the same
                        // value instead of a new one.
                        Random rd = new SecureRandom();
                        // nextLong() is masked to a non-negative value, so the id ends in a
                        // decimal number.
                        long v = rd.nextLong() & Long.MAX_VALUE;
                        uniqueId = "A_CREATE_" + v;
                        AppConfig.setAppParams(context, UNIQUE_ID_STR, uniqueId);

                    }
                }
            }
        }
        return uniqueId;
    }

}
