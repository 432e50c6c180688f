package com.tencent.pandora.srp.sdk;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The recorder's codec side: it records with the system's video encoder, and keeps the
 * callbacks that its reports go to, one for each callback type.
 */
public class MMCodecSdk {
    private static final String VIDEO_MIME_TYPE = "video/avc";
    private static MMCodecSdk sInstance;
    private final Map<Class<?>, Object> mCallbacks = new HashMap<>();

    public static synchronized MMCodecSdk getInstance() {
        if (sInstance == null) {
            sInstance = new MMCodecSdk();
        }
        return sInstance;
    }

    /** Whether the system offers an encoder for the recorder's video format. */
    public boolean isSystemLoadSuccess() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() && Arrays.asList(info.getSupportedTypes()).contains(VIDEO_MIME_TYPE)) {
                return true;
            }
        }
        return false;
    }

    public synchronized <T> void SetCallback(Class<T> type, T callback) {
        mCallbacks.put(type, callback);
    }

    /** The callback that reports of the given type go to, or null. */
    public synchronized <T> T getCallback(Class<T> type) {
        return type.cast(mCallbacks.get(type));
    }
}
