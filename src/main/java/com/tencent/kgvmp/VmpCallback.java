package com.tencent.kgvmp;

/**
 * The engine's callback for the system's info: the display's refresh rate and orientation, as
 * "rate_orientation".
 */
public interface VmpCallback {
    void notifySystemInfo(String rateAndOrientation);
}
