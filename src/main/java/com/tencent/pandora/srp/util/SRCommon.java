package com.tencent.pandora.srp.util;

import android.content.Context;

/** The application context of the recorder, set when a recorder is created. */
public class SRCommon {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
