package com.tencent.kgvmp.e;

import com.tencent.kgvmp.a.Constants;
import com.tencent.kgvmp.f.Logger;
import com.tencent.kgvmp.report.SdkSwitches;

/**
 * The game's frame delays in ms: the worst one and how many passed 100 ms (a visible stall) go
 * into the info that goes with each report.
 */
public class FrameDelayManager {

    private static final FrameDelayManager instance = new FrameDelayManager();

    private float maxDelay = 0;

    private int stalls = 0;

    public static FrameDelayManager getInstance() {
        return instance;
    }

    public synchronized void update(String key, String data) {
        float delay;
        try {
            delay = Float.parseFloat(data);
        } catch (Exception e) {
            Logger.debug(Constants.TAG, "FrameDelayManager: bad value " + data);
            return;
        }
        maxDelay = Math.max(maxDelay, delay);
        if (delay > 100) {
            stalls++;
        }
        SdkSwitches.setInfo(key + "_max", String.valueOf(maxDelay));
        SdkSwitches.setInfo(key + "_stalls", String.valueOf(stalls));
    }
}
