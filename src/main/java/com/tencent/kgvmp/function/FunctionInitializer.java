package com.tencent.kgvmp.function;

import android.content.Context;

import com.tencent.kgvmp.f.AppContextHolder;

/**
 * Sets the function modules up once, as soon as init has a context: the predownload directory
 * and the SDK's own id for this device.
 */
public class FunctionInitializer {

    private static boolean done = false;

    public static synchronized void init() {
        Context context = AppContextHolder.getAppContext();
        if (done || context == null) {
            return;
        }
        PredownloadManager.getInstance().init();
        IdHelper.getUniqueId();
        done = true;
    }
}
