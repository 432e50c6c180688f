package com.tencent.pandora.srp.media.record;

/**
 * Receives the recorder's results. type 1: start (code 1003 and negative codes are failures),
 * type 2: the recording was interrupted, type 3: status with a JSON payload.
 */
public interface ScreenRecordListener {
    void onRecordResult(int type, int code, String msg);
}
