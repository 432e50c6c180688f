package com.tencent.gcloud.gpm.apm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the GPU info that the game hands to saveGpuInfo, so the next start knows it before the
 * game has a renderer.
 */
public class GpuInfoHandler {
    private static final String PREFS_NAME = "gpm_gpu_info";
    private static final String KEY_VENDOR = "vendor";
    private static final String KEY_RENDER = "render";
    private static final String KEY_VERSION = "version";

    public static class GpuInfo {
        private final String mVendor;
        private final String mRender;
        private final String mVersion;

        GpuInfo(String vendor, String render, String version) {
            this.mVendor = vendor;
            this.mRender = render;
            this.mVersion = version;
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(mVendor) && !TextUtils.isEmpty(mRender);
        }

        public String getVendor() {
            return mVendor;
        }

        public String getRender() {
            return mRender;
        }

        public String getVersion() {
            return mVersion;
        }
    }

    /**
     * gpuInfo is "vendor|renderer|version"; the version may be missing. Only a valid info is
     * cached.
     */
    public static GpuInfo saveGpuInfoToCache(Context context, String gpuInfo) {
        String[] parts = gpuInfo == null ? new String[0] : gpuInfo.split("\\|", 3);
        GpuInfo info = new GpuInfo(parts.length > 0 ? parts[0] : "", parts.length > 1 ? parts[1] : "",
                parts.length > 2 ? parts[2] : "");
        if (info.isValid() && context != null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(KEY_VENDOR, info.mVendor)
                    .putString(KEY_RENDER, info.mRender)
                    .putString(KEY_VERSION, info.mVersion)
                    .apply();
        }
        return info;
    }

    /**
     * Never null: without a context or a cached info, the result is not valid.
     */
    public static GpuInfo readGpuInfoByCache(Context context) {
        if (context == null) {
            return new GpuInfo("", "", "");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return new GpuInfo(prefs.getString(KEY_VENDOR, ""), prefs.getString(KEY_RENDER, ""),
                prefs.getString(KEY_VERSION, ""));
    }
}
