package com.tencent.gcloud.gpm.messageobserver;

import com.tencent.gcloud.gpm.jni.GPMNativeHelper;

/**
 * Hands each message to the native GPMOn* function of the same name.
 */
public class GeneralObserver implements IMessageObserver {
    private final String mName;

    /**
     * The callers pass false for the agent's log observer and true for the modules' observers;
     * nothing here reads the flag.
     */
    public GeneralObserver(String name, boolean flag) {
        this.mName = name;
    }

    @Override
    public void onMessage(String message) {
        if ("GPMOnLog".equals(mName)) {
            GPMNativeHelper.GPMOnLog(message);
        } else if ("GPMOnMarkLevelLoad".equals(mName)) {
            GPMNativeHelper.GPMOnMarkLevelLoad(message);
        } else if ("GPMOnSetQuality".equals(mName)) {
            GPMNativeHelper.GPMOnSetQuality(message);
        } else if ("GPMOnFpsNotify".equals(mName)) {
            GPMNativeHelper.GPMOnFpsNotify(message);
        }
    }
}
