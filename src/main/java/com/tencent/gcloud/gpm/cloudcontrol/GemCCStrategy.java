/*
 * Cloud-control switches for GEM: the module is on unless "GEM" is false, and a feature needs the
 * module on as well as its own item.
 */
package com.tencent.gcloud.gpm.cloudcontrol;

import com.tencent.gcloud.gpm.template.CCStrategyTemplate;

public class GemCCStrategy extends CCStrategyTemplate {

    @Override
    public boolean checkModuleEnabled() {
        return getBool("GEM", true);
    }

    @Override
    public boolean isFeatureEnabled(String item) {
        return checkModuleEnabled() && getBool(item, true);
    }
}
