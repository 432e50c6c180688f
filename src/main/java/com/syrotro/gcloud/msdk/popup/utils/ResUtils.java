/*
 * Looks up layout and view ids by resource name through Resources.getIdentifier, which returns 0
 * when no resource of that name and type exists, so callers get 0 rather than an exception.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import android.content.Context;

// resource ids by name, in the app's own package
public class ResUtils {
    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
