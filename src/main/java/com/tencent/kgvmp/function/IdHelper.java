package com.tencent.kgvmp.function;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.tencent.kgvmp.f.AppContextHolder;
import com.tencent.kgvmp.report.ReportUploader;

import java.util.HashMap;
import java.util.UUID;

/**
 * The device's ids: the SDK's own, made once per install, and the system's (XID).
 */
public class IdHelper {

    public static synchronized String getUniqueId() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("vmp_ids", Context.MODE_PRIVATE);
        String id = prefs.getString("unique_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("unique_id", id).apply();
        }
        return id;
    }

    // The system's id of this app on this device (ANDROID_ID).
    public static String getXid() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // The OAID comes from a vendor's service, which this device lacks.
    public static String getOaid() {
        return null;
    }

    public static void reportUserInfo(Context context, HashMap<String, String> paramMap) {
        HashMap<String, String> data = new HashMap<>(paramMap);
        data.put("unique_id", String.valueOf(getUniqueId()));
        ReportUploader.report("user_info", data);
    }
}
