/*
 * Holds one record per process of the app's context, ids, versions and channel, reached through
 * getInstance. initSessionState overwrites all six fields on every call, so the last call wins;
 * before it runs, the references are null and the build version is 0.
 */
package com.tencent.gcloud.gpm.portal;

import android.content.Context;

/**
 * The session of the app that GPM runs in, one per process.
 */
public class SessionState {
    private static final SessionState sInstance = new SessionState();

    private Context mContext;
    private String mAppId;
    private String mBundleId;
    private String mAppDistVersion;
    private int mAppBuildVersion;
    private String mChannelId;

    public static SessionState getInstance() {
        return sInstance;
    }

    public void initSessionState(Context context, String appId, String bundleId, String appDistVersion,
                                 int appBuildVersion, String channelId) {
        this.mContext = context;
        this.mAppId = appId;
        this.mBundleId = bundleId;
        this.mAppDistVersion = appDistVersion;
        this.mAppBuildVersion = appBuildVersion;
        this.mChannelId = channelId;
    }
}
