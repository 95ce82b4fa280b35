/*
 * Runs the settings screen, where the server address and port, the locate type, the ping interval
 * and two switches are edited. onCreate loads the saved address into ApiClient's static fields and
 * fills every control from AppConfig. The confirm button checks the address and port, stores them,
 * works out MAP_CODE, saves the other settings and closes. The map button does the same address
 * steps, then either reports an existing map file or asks GetMapPath for credentials and downloads
 * through OssService. The locate type is the one setting saved right when it changes, not on
 * confirm.
 */
package com.galtavik.xygolf.ui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.GetMapPath;
import com.galtavik.xygolf.asy.RegisterIMEIAsy;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.oss.Callback;
import com.galtavik.xygolf.oss.OssService;
import com.galtavik.xygolf.ping.PingService;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.util.FileUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements
        View.OnClickListener {
    private Button updateBt;
    private EditText edit_url;
    private EditText edit_port;
    private Button downMap;
    private RadioButton gpsRB;
    private RadioButton defaultRB;
    private RadioButton baiduRB;
    private RadioButton tencentRB;
    private RadioGroup locateRg;

    private CheckBox showLocateCheckBox;
    private EditText pingTimeTv;
    private CheckBox saveFlowCB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        // 获得URL
        ApiClient.Net_TYPE = AppConfig.getAppParamsStr(
                SettingActivity.this, "Net_TYPE", ApiClient.Net_TYPE);
        // The saved address and port are read back into ApiClient, with the current statics as
        // defaults, and updateUrls rebuilds the request URLs before any control is filled.
        ApiClient.NET_PORT = AppConfig.getAppParamsStr(
                SettingActivity.this, "NET_PORT", ApiClient.NET_PORT);
        ApiClient.updateUrls(ApiClient.Net_TYPE, ApiClient.NET_PORT);

        // 设置标题
        ImageButton backBtn = (ImageButton) findViewById(R.id.title_left);
        backBtn.setImageResource(R.drawable.all_imageview_back_selecter);
        backBtn.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText(R.string.setting);

        findViewById(R.id.sure).setOnClickListener(this);
        downMap = (Button) findViewById(R.id.down_map);
        downMap.setOnClickListener(this);

        updateBt = (Button) findViewById(R.id.update);
        updateBt.setOnClickListener(this);
        updateBt.setText("检测更新" + "    "
                + AppApplication.getAppVersionName(this));

        //gis地址
        edit_url = (EditText) findViewById(R.id.edit_url);
        edit_port = (EditText) findViewById(R.id.edit_port);
        // The address fields stay empty until an address has been saved once, because this flag is
        // set only by the confirm and map branches.
        if (AppConfig.getAppParamsBool(this, "set_address")) {
            edit_url.setText(ApiClient.Net_TYPE);
            edit_port.setText(ApiClient.NET_PORT);
        }

        //定位设置
        gpsRB = (RadioButton) findViewById(R.id.gps_rb);
        defaultRB = (RadioButton) findViewById(R.id.default_rb);
        baiduRB = (RadioButton) findViewById(R.id.baidu_rb);
        tencentRB = (RadioButton) findViewById(R.id.tencent_rb);
        locateRg = (RadioGroup) findViewById(R.id.locate_rg);
        pingTimeTv = (EditText) findViewById(R.id.ping_time);
        saveFlowCB = (CheckBox) findViewById(R.id.save_flow);

        // Stored types 1 to 4 check gpsRB, defaultRB, baiduRB or tencentRB; any other value leaves
        // no button checked. This runs before the listener is attached, so restoring the choice
        // does not write it back.
        switch (AppConfig.getLocateType(this)){
            case 1:
                gpsRB.setChecked(true);
                break;
            case 2:
                defaultRB.setChecked(true);
                break;
            case 3:
                baiduRB.setChecked(true);
                break;
            case 4:
                tencentRB.setChecked(true);
                break;
        }

        // A RadioGroup keeps at most one button checked, so each change makes at most one
        // setLocateType call, and the choice is saved at once.
        locateRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(gpsRB.isChecked()){
                    AppConfig.setLocateType(SettingActivity.this,1);
                }
                if(defaultRB.isChecked()){
                    AppConfig.setLocateType(SettingActivity.this,2);
                }
                if(baiduRB.isChecked()){
                    AppConfig.setLocateType(SettingActivity.this,3);
                }
                if(tencentRB.isChecked()){
                    AppConfig.setLocateType(SettingActivity.this,4);
                }
            }
        });

        int pingTime = AppConfig.getPingPongTime(this);
        // The interval is shown as a whole number; the confirm branch multiplies it by 1000 before
        // handing it to PingService.
        pingTimeTv.setText(pingTime+"");

        showLocateCheckBox = (CheckBox) findViewById(R.id.show_locate_data_cb);
        boolean showData = AppConfig.getShowLocateData(this);
        showLocateCheckBox.setChecked(showData);

        saveFlowCB.setChecked(AppConfig.isSaveFlow(this));

        findViewById(R.id.uploade_logcat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.uploade_logcat:
                AppApplication.context().getImageNetwork();
                break;
            case R.id.sure:// 设置URL按钮
                String urlPath = edit_url.getText().toString();
                String urlPort = edit_port.getText().toString();
                // The address must be non-empty, then the port. The ping interval, the locate
                // display and the save-flow switch are saved only on this path, so leaving by back
                // discards edits to them.
                if (urlPath != null && urlPath.length() > 0) {
                    if (urlPort != null && urlPort.length() > 0) {

                        // The old values are read before the new ones are saved below, so a
                        // changed address or port is detected and sends a new RegisterIMEIAsy.
                        String oldUrl = AppConfig.getAppParamsStr(this, "Net_TYPE");
                        String oldport = AppConfig.getAppParamsStr(this, "NET_PORT");

                        ApiClient.updateUrls(urlPath, urlPort);

                        if(!urlPath.equals(oldUrl) || !urlPort.equals(oldport)){
                            new RegisterIMEIAsy(this, false, null, null)
                                    .executeAsy();
                        }

                        AppConfig.setAppParams(this, "Net_TYPE", urlPath);
                        AppConfig.setAppParams(this, "NET_PORT", urlPort);

                        if (urlPath.contains("https")) {
                            ApiClient.MAP_CODE = urlPath.replace("https://",
                                    "") + "_" + urlPort;// map_code
                        } else {
                            ApiClient.MAP_CODE = urlPath.replace("http://", "")
                                    + "_" + urlPort;// map_code
                        }

                        // Setting set_address makes onCreate fill the address fields on the next
                        // visit.
                        AppConfig.setAppParams(this, "map_code", ApiClient.MAP_CODE);
                        AppConfig.setAppParams(this, "set_address", true);
                        AppConfig.updataGisMapPath(ApiClient.MAP_CODE);

                        int pingT;
                        // Empty or non-numeric input such as "abc" falls back to the stored
                        // interval, so the saved value stays the same.
                        try {
                            pingT = Integer.parseInt(pingTimeTv.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            pingT = AppConfig.getPingPongTime(this);
                        }
                        // No range check is done, so 0 or a negative number is stored and passed
                        // on as entered.
                        AppConfig.setPingPongTime(this,pingT);
                        AppConfig.setShowLocateData(this,showLocateCheckBox.isChecked());
                        // The interval is scaled by 1000 for PingService, for example 30 becomes
                        // 30000.
                        PingService.setPingTime(pingT * 1000);

                        AppConfig.setSaveFlow(this,saveFlowCB.isChecked());
                        Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, "请输入球场名", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.down_map:
                // 下载地图按钮
                String urlPath1 = edit_url.getText().toString();
                String urlPort1 = edit_port.getText().toString();
                if (urlPath1 != null && urlPath1.length() > 0) {
                    if (urlPort1 != null && urlPort1.length() > 0) {

                        // The address handling matches the confirm branch, but the ping,
                        // locate-display and save-flow settings are not saved here.
                        String oldUrl = AppConfig.getAppParamsStr(this, "Net_TYPE");
                        String oldport = AppConfig.getAppParamsStr(this, "NET_PORT");

                        if(!urlPath1.equals(oldUrl) || !urlPort1.equals(oldport)){
                            new RegisterIMEIAsy(this, false, null, null)
                                    .executeAsy();
                        }

                        ApiClient.updateUrls(urlPath1, urlPort1);
                        AppConfig.setAppParams(this, "Net_TYPE", urlPath1);
                        AppConfig.setAppParams(this, "NET_PORT", urlPort1);

                        if (urlPath1.contains("https")) {
                            ApiClient.MAP_CODE = urlPath1.replace("https://",
                                    "") + "_" + urlPort1;// map_code
                        } else {
                            ApiClient.MAP_CODE = urlPath1.replace("http://", "")
                                    + "_" + urlPort1;// map_code
                        }

                        AppConfig.setAppParams(this, "map_code", ApiClient.MAP_CODE);
                        AppConfig.setAppParams(this, "set_address", true);
                        AppConfig.updataGisMapPath(ApiClient.MAP_CODE);

                        // An existing map file ends the flow with a toast and closes the screen;
                        // only when none exists does the download start, and the screen then stays
                        // open.
                        File mapFileTemp = new File(AppConfig.GIS_MAP_PATH);
                        if (mapFileTemp.exists()) {
                            Toast.makeText(this, "地图已下载", Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        ossDownMap(ApiClient.MAP_CODE);

                    } else {
                        Toast.makeText(this, "请输入球场名", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Passes MAP_CODE to GetMapPath, which runs with the application context; the four-string
     * success callback receives the credentials that drive the download.
     */
    public void ossDownMap(String MAP_CODE) {//oss下载地图
        GetMapPath getAsy = new GetMapPath(getApplicationContext(), new Callback() {
            @Override
            public void onSuccess(String AccessKeyId, String AccessKeySecret,
                                  String SecurityToken, String Expiration) {
                // Only the secret, token and expiration reach OssService; arcMap.zip is created
                // under MAP_PATH and the download writes into it using this activity.
                OssService ossService = new OssService(AccessKeySecret, SecurityToken, Expiration);
                File mapFile = FileUtils.createFile(AppConfig.MAP_PATH, "arcMap.zip");

                ossService.ossDownMap(SettingActivity.this, mapFile);
            }
            // The string-only success and the failure callbacks do nothing here, so neither
            // outcome shows any message.
            @Override
            public void onSuccess(String response) {
            }
            @Override
            public void onFailure(String error)  {
            }
        });
        getAsy.executeAsy(MAP_CODE);
    }

    /**
     * IP地址格式判断
     */
    public boolean getIpUrl(String s) {
        Pattern pattern = Pattern
                .compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
        Matcher m = pattern.matcher(s);
        return m.matches();
    }

}
