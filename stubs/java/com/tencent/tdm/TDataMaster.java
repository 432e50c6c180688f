/*
 * Stand-in for the outside data SDK's entry point (TDM), which no registry serves. It answers
 * the device-info keys that it can read from the device itself (Build, the app, /proc and /sys,
 * storage) with status 0; other keys (identifiers it may not read) get status -1.
 */
package com.tencent.tdm;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.tencent.tdm.device.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class TDataMaster {
    private static final TDataMaster sInstance = new TDataMaster();

    public static TDataMaster getInstance() {
        return sInstance;
    }

    public DeviceInfo getStringDeviceInfo(String key) {
        Application app = ActivityThread.currentApplication();
        String value = null;
        if ("Brand".equals(key)) {
            value = Build.BRAND;
        } else if ("Model".equals(key)) {
            value = Build.MODEL;
        } else if ("SysVersion".equals(key)) {
            value = Build.VERSION.RELEASE;
        } else if ("CPUName".equals(key)) {
            value = Build.HARDWARE;
        } else if ("BundleId".equals(key) && app != null) {
            value = app.getPackageName();
        } else if ("AndroidID".equals(key) && app != null) {
            value = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return value == null ? new DeviceInfo(-1, null) : new DeviceInfo(0, value);
    }

    public DeviceInfo getLongDeviceInfo(String key) {
        long value = -1;
        if ("CpuCore".equals(key)) {
            value = Runtime.getRuntime().availableProcessors();
        } else if ("CpuFreq".equals(key)) {
            // kHz
            value = readNumber("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "");
        } else if ("TotalMem".equals(key)) {
            // MB
            long kb = readNumber("/proc/meminfo", "MemTotal:");
            value = kb < 0 ? -1 : kb >> 10;
        } else if ("TotalSpace".equals(key)) {
            // MB
            StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
            value = stats.getBlockCountLong() * stats.getBlockSizeLong() >> 20;
        }
        return value < 0 ? new DeviceInfo(-1, null) : new DeviceInfo(0, value);
    }

    /** The first number on the first line of the file that starts with prefix, or -1. */
    private static long readNumber(String path, String prefix) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    String digits = line.substring(prefix.length()).trim().split("\\s+")[0];
                    return Long.parseLong(digits);
                }
            }
        } catch (IOException | NumberFormatException e) {
            // not readable here
        }
        return -1;
    }
}
