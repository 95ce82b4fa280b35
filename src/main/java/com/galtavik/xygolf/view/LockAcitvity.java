/*
 * Activity that adds the dismiss-keyguard and show-when-locked window flags before inflating
 * activity_entre_ui, so its screen can appear over the lock screen.
 */
package com.galtavik.xygolf.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.galtavik.xygolf.R;

public class LockAcitvity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_entre_ui);
    }
}
