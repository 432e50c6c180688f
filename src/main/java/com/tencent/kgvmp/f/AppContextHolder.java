package com.tencent.kgvmp.f;

import android.content.Context;

/**
 * The context that init was given, for the parts that run later.
 */
public class AppContextHolder {

    private static volatile Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
