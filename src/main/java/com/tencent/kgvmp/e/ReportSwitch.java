package com.tencent.kgvmp.e;

import android.content.Context;
import android.os.PowerManager;

import com.tencent.kgvmp.f.AppContextHolder;

public class ReportSwitch {

    // The in-match report runs only while the device is not saving power.
    public static boolean isEnabled() {
        Context context = AppContextHolder.getAppContext();
        PowerManager powerManager = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && !powerManager.isPowerSaveMode();
    }
}
