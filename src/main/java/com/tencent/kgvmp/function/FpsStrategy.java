package com.tencent.kgvmp.function;

import com.tencent.kgvmp.a.Constants;
import com.tencent.kgvmp.f.Logger;
import com.tencent.vmp.GCallback;

import java.util.ArrayList;

/**
 * Scores a match's FPS against its target frame rate (the key): an average from 90 % of the
 * target keeps the effects high (0), from 75 % middle (1), below that low (2).
 */
public class FpsStrategy {

    private volatile boolean started = false;

    private volatile GCallback callback = null;

    public void start() {
        started = true;
    }

    public void setCallback(GCallback gCallback) {
        callback = gCallback;
    }

    public boolean canCheck() {
        return started && callback != null;
    }

    public void checkFpsScore(int key, ArrayList<Float> fpsList) {
        if (key <= 0 || fpsList.isEmpty()) {
            Logger.debug(Constants.TAG, "FpsStrategy: nothing to score.");
            return;
        }
        float sum = 0;
        for (Float fps : fpsList) {
            sum += fps;
        }
        float score = sum / fpsList.size() / key;
        int level = score >= 0.9f ? 0 : (score >= 0.75f ? 1 : 2);
        Logger.debug(Constants.TAG, "FpsStrategy: score " + score + ", level " + level);
        callback.changeSpecialEffects(level);
    }
}
