package com.tencent.pandora.srp.util;

import java.io.File;

public class PathUtil {

    /** A new path for a recording of the given type, in the app's video folder. */
    public static String createVideoFilePathTmp(int type) {
        File dir = new File(SRCommon.getContext().getExternalFilesDir(null), "video");
        dir.mkdirs();
        return new File(dir, "tmp_" + type + "_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }
}
