package com.tencent.kgvmp.function;

import android.content.Context;
import android.os.Build;

import com.tencent.kgvmp.report.SdkSwitches;

/**
 * Tells a real device (1) from an emulator (2) by the build's fingerprint, hardware and model.
 */
public class DeviceChecker {

    public DeviceChecker(Context context) {
    }

    public void check() {
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for");
        SdkSwitches.setDeviceCheckResult(emulator ? 2 : 1);
    }
}
