/*
 * Shows a 2D code image that Utils.Create2DCode builds from the "qr_str" extra; if encoding throws
 * WriterException or returns null, it shows a toast and finishes.
 */
package com.galtavik.xygolf.ui.integral;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.util.Utils;

public class QRCodeActivity extends BaseActivity {
    private ImageView qr_code_image;
    private String qr_str;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_show);
        Bundle bundle = getIntent().getExtras();
        qr_code_image = (ImageView)findViewById(R.id.qr_code_image);
        if(bundle != null) {
            qr_str = (String) bundle.getSerializable("qr_str");
        }
        // finish() does not end onCreate, so after a null bitmap setImageBitmap still runs, with
        // null, before the activity closes.
        try {
            Bitmap bitmap = Utils.Create2DCode(qr_str);
            if(bitmap == null) {
                createFail();
            }
            qr_code_image.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
            createFail();
        }
    }

    private void createFail() {
        Toast.makeText(this,"对不起,生成失败",Toast.LENGTH_SHORT).show();
        finish();
    }
}
