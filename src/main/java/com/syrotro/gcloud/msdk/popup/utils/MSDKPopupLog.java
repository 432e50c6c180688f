/*
 * Writes error lines to logcat, under the MSDKPopup tag or under a tag the caller gives.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import android.util.Log;

public class MSDKPopupLog {
    private static final String TAG = "MSDKPopup";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
