package com.tencent.gcloud.gpm.utils;

import android.app.Application;
import android.content.Context;

public class ApplicationProvider {

    /**
     * The Application behind the context, or null for a null context or when there is none.
     */
    public static Application get(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Application) {
            return (Application) context;
        }
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            return (Application) appContext;
        }
        return null;
    }
}
