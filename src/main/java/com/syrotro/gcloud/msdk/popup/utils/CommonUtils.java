package com.syrotro.gcloud.msdk.popup.utils;

import android.net.Uri;

public class CommonUtils {
    private static final String[] SYSTEM_SCHEMES = {"http", "https", "tel", "sms", "smsto", "mailto", "geo", "market"};

    // links that the system's own apps open as they are (ACTION_VIEW), unlike intent: links
    public static boolean isSystemScheme(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        for (String s : SYSTEM_SCHEMES) {
            if (s.equalsIgnoreCase(scheme)) {
                return true;
            }
        }
        return false;
    }
}
