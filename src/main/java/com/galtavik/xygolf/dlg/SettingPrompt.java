/*
 * Warns the user when mobile data or GPS is off, using one full-screen dialog with a row and a
 * settings button for each missing service. toggleSettingPrompt reads both states and then does
 * one of three things: it updates the rows of the dialog already on screen, builds a new dialog
 * through showSettingPrompt, or dismisses the dialog once both services are on. The static
 * settingDlg field keeps the last dialog, so repeated checks reuse a visible dialog instead of
 * stacking new ones. Each settings button opens the matching system settings screen and then
 * closes the dialog.
 */
package com.galtavik.xygolf.dlg;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.anim.BaseEffects;
import com.galtavik.xygolf.util.NetStateManager;

public class SettingPrompt {
    /**
     * Last dialog returned by showSettingPrompt. It may already be dismissed, so callers check
     * isShowing before reusing it.
     */
    private static Dialog settingDlg;

    public static void toggleSettingPrompt(Context context) {
        boolean isDataNetConnect = NetStateManager.getMobileDataStatus(context);
        boolean isGpsEnable = ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The prompt is needed when either service is off. For example, with data on and GPS off
        // this branch is taken and only the GPS row is shown.
        if(!isDataNetConnect || !isGpsEnable) {
            if (settingDlg != null && settingDlg.isShowing()) {
                View wifiView = (View)settingDlg.findViewById(R.id.wifi_view);
                View dataNetView = (View)settingDlg.findViewById(R.id.data_net_view);
                View gpsView = (View)settingDlg.findViewById(R.id.gps_view);
                // The Wi-Fi row is always hidden here, which matches the true passed for
                // isWifiConnect when the dialog is created below.
                wifiView.setVisibility(View.GONE);
                if(!isDataNetConnect) {
                    dataNetView.setVisibility(View.VISIBLE);

                } else {
                    dataNetView.setVisibility(View.GONE);
                }
                if(!isGpsEnable) {
                    gpsView.setVisibility(View.VISIBLE);

                } else {
                    gpsView.setVisibility(View.GONE);
                }
            } else {
                // Passing true for isWifiConnect hides the Wi-Fi row, so this path only ever shows
                // the data and GPS rows.
                settingDlg = showSettingPrompt(context, true, isDataNetConnect, isGpsEnable);
            }

        } else {
            // Both services are on, so a visible prompt has nothing left to ask and is closed.
            if (settingDlg != null && settingDlg.isShowing()) {
                settingDlg.dismiss();
            }
        }
    }

    /**
     * Builds, shows and returns a dialog whose Wi-Fi, mobile data and GPS rows are visible exactly
     * when the matching flag is false. One shared listener serves all three setting buttons and
     * dismisses the dialog after launching settings; the OK button only dismisses it.
     */
    public static Dialog showSettingPrompt(final Context context, boolean isWifiConnect,
                                           boolean isDataNetConnect, boolean isGpsEnable) {
        final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dlgView = inflater.inflate(R.layout.alert_error_setting_dlg, null);
        TextView tv = (TextView)dlgView.findViewById(R.id.prompt_title_tv);
        tv.setText("设置提示");
        final Button okButton = (Button)dlgView.findViewById(R.id.prompt_ok_bt);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        final View wifiView = (View)dlgView.findViewById(R.id.wifi_view);
        final View dataNetView = (View)dlgView.findViewById(R.id.data_net_view);
        final View gpsView = (View)dlgView.findViewById(R.id.gps_view);
        final Button wifiButton = (Button)dlgView.findViewById(R.id.wifi_setting);
        final Button dataNetButton = (Button)dlgView.findViewById(R.id.data_net_setting);
        final Button gpsButton = (Button)dlgView.findViewById(R.id.gps_setting);
        // Dispatches on the clicked view id. FLAG_ACTIVITY_NEW_TASK is set because the context
        // passed in may not be an activity.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.wifi_setting:{
                        intent.setAction(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    }
                    case R.id.gps_setting: {
                        startSettingGps(context);
                        break;
                    }

                    case R.id.data_net_setting: {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // API level 11 and above open the main settings screen, and level 10 and
                        // below open the wireless settings. For example, SDK_INT 10 takes the else
                        // branch.
                        if(Build.VERSION.SDK_INT > 10) {
                            intent.setAction(android.provider.Settings.ACTION_SETTINGS);
                            context.startActivity(intent);
                        } else {
                            intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                            context.startActivity(intent);
                        }
                        break;
                    }
                }
                dlg.dismiss();
            }
        };

        wifiButton.setOnClickListener(onClickListener);
        dataNetButton.setOnClickListener(onClickListener);
        gpsButton.setOnClickListener(onClickListener);
        if(!isWifiConnect) {
            wifiView.setVisibility(View.VISIBLE);
        } else {
            wifiView.setVisibility(View.GONE);
        }
        if(!isDataNetConnect) {
            dataNetView.setVisibility(View.VISIBLE);
        } else {
            dataNetView.setVisibility(View.GONE);
        }
        if(!isGpsEnable) {
            gpsView.setVisibility(View.VISIBLE);
        } else {
            gpsView.setVisibility(View.GONE);
        }

        // The entry animation starts on show, when the content view is attached to the window.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BaseEffects.startDefault(dlgView);
            }
        });
        dlg.setContentView(dlgView);
        // Window attributes are set after setContentView and before show, so the dialog fills the
        // screen and is centred.
        WindowManager.LayoutParams layoutParams = dlg.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dlg.getWindow().setAttributes(layoutParams);
        // The system alert window type lets the prompt appear above other apps and outside an
        // activity. Android allows this type only with the system-alert-window permission.
        dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dlg.show();
        return dlg;
    }

    /**
     * Tries the location source settings screen first. If no activity handles it, the same intent
     * is retried with the general settings action, and a second failure is only logged.
     */
    private static void startSettingGps(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch(ActivityNotFoundException ex) {
            // Location settings not available: fall back to the general settings
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
