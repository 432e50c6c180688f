package com.tencent.kgvmp.f;

import android.content.Context;

import java.io.File;

public class DeviceUtils {

    // The SDK's directory among the app's files.
    private static final String ROOT_DIR = "vmp";

    /**
     * The SDK's root directory under the app's external files (internal files when there are
     * none), made if missing.
     */
    public static String getRootDirPath(Context context) {
        File dir = context.getExternalFilesDir(ROOT_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), ROOT_DIR);
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }
}
