/*
 * Lets the user fill a device number and a phone number, either by typing or by scanning, and
 * submit them together. Each scan button opens ScanDevice for a result with its own request code,
 * and onActivityResult uses that code to pick the field the scanned text goes into. Submit trims
 * both fields, stops with a toast if either is blank, and otherwise starts an InputDevice task
 * with the device number given a fixed prefix.
 */
package com.galtavik.xygolf.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.asy.InputDevice;
import com.galtavik.xygolf.ui.home.ScanDevice;

public class SanDeviceActivity extends Activity implements View.OnClickListener{
    private TextView title;
    private EditText deviceEdit;
    private EditText phoneEdit;
    private Button scanDevice;
    private Button scanPhone;
    private Button submit;
    /**
     * Hold the trimmed values from the last submit; only submit writes them.
     */
    private String deviceNum;
    private String phoneNum;
    private ImageButton buttonLeft;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scan_device);
        initViews();
    }

    private void initViews(){
        title=findViewById(R.id.title_tv);
        deviceEdit=findViewById(R.id.device_code);
        phoneEdit=findViewById(R.id.phone_code);
        scanDevice=findViewById(R.id.san_device);
        scanPhone=findViewById(R.id.scan_phone);
        submit=findViewById(R.id.submit);
        buttonLeft=findViewById(R.id.title_left);
        title.setText("设备录入");

        scanDevice.setOnClickListener(this);
        scanPhone.setOnClickListener(this);
        submit.setOnClickListener(this);
        buttonLeft.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Stays empty when the scanner returns no Intent, for example when it is closed with back,
        // so the matching field is then cleared; resultCode is never checked.
        String result = "";
        if (intent != null) {
            Bundle extras = intent.getExtras();
            result = extras.getString("result");
        }
        // The request code chosen in onClick picks the target field: 1 fills the device field and
        // 2 fills the phone field, and any other code is ignored.
        switch (requestCode) {
            case 1:
                deviceEdit.setText(result);
                break;
            case 2:
                phoneEdit.setText(result);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.san_device:
                Intent intent1 = new Intent();
                // Both scan buttons send this same extra, so only the request code given to
                // startActivityForResult tells their results apart.
                intent1.putExtra("resultCode","1");
                intent1.setClass(this, ScanDevice.class);
                startActivityForResult(intent1, 1);
                break;
            case R.id.scan_phone:
                Intent intent2 = new Intent();
                intent2.putExtra("resultCode","1");
                intent2.setClass(this, ScanDevice.class);
                startActivityForResult(intent2, 2);
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.title_left:
                finish();
                break;
        }
    }
    public void submit(){
        deviceNum= deviceEdit.getText().toString().trim();
        phoneNum=phoneEdit.getText().toString().trim();
        // The device number is checked first, so when both fields are blank only the device
        // message is shown.
        if(TextUtils.isEmpty(deviceNum)){
            Toast.makeText(this,"设备号为空,请重新扫描",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(phoneNum)){
            Toast.makeText(this,"手机号为空,请重新扫描",Toast.LENGTH_SHORT).show();
        }else{
            // The device number gets a fixed prefix before InputDevice receives it along with the
            // phone number, and the task starts through executeAsy.
            new InputDevice(this,"TCL_"+deviceNum,phoneNum).executeAsy();
        }
    }
}
