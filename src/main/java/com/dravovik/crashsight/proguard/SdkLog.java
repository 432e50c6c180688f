package com.dravovik.crashsight.proguard;

import android.util.Log;

/**
 * The SDK's log: plain text, no format strings.
 */
public class SdkLog {
    private static final String TAG = "CrashReport";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
