package com.tencent.gcloud.gpm.cloudcontrol;

import com.tencent.gcloud.gpm.template.CCStrategyTemplate;

/**
 * The SDK's own switches, read by GPMAgent before any module is asked.
 */
public class GPMCCStrategy extends CCStrategyTemplate {

    @Override
    public boolean checkModuleEnabled() {
        return getBool("GPM", true);
    }

    @Override
    public boolean isFeatureEnabled(String item) {
        return checkModuleEnabled() && getBool(item, true);
    }
}
