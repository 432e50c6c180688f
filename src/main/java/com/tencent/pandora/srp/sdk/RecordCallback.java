package com.tencent.pandora.srp.sdk;

/** What the codec SDK reports about a recording. */
public interface RecordCallback {
    void onStatus(int status, int speed);

    void onVideoTime(long[][] videoCutAudioInfoArray);
}
