/*
 * Passes the battery temperature from each broadcast it receives on to the VMP handler.
 */
package com.tencent.kgvmp.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.tencent.kgvmp.e.VmpHandler;

/**
 * Hands the battery's temperature to the VMP handler.
 */
public class BatteryInfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is in tenths of a degree Celsius. The -1 default marks an intent without it,
        // and any negative value is dropped.
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        if (temperature >= 0) {
            VmpHandler.getInstance().onBatteryChanged(temperature);
        }
    }
}
