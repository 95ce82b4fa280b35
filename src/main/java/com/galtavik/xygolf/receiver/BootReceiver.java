/*
 * Logs one line to standard output for each broadcast it receives and does nothing else.
 */
package com.galtavik.xygolf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开机广播
 */

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("BootReceiver onReceive()");
    }
}
