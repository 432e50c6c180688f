package com.tencent.gcloud.gpm.cloudcontrol;

import com.tencent.gcloud.gpm.template.CCStrategyTemplate;

/**
 * Handed to the native core by initNativeCCStrategy, which reads mIsOverseas from it.
 */
public class APMCCStrategy extends CCStrategyTemplate {
    private final boolean mIsOverseas;

    public APMCCStrategy(boolean isOverseas) {
        this.mIsOverseas = isOverseas;
    }

    @Override
    public boolean checkModuleEnabled() {
        return getBool("APM", true);
    }

    @Override
    public boolean isFeatureEnabled(String item) {
        return checkModuleEnabled() && getBool(item, true);
    }
}
