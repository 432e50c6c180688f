package com.tencent.gcloud.gpm.gem;

import com.tencent.gcloud.gpm.cloudcontrol.GemCCStrategy;
import com.tencent.gcloud.gpm.portal.SessionState;
import com.tencent.gcloud.gpm.reporter.TDMReportExecStatusHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GemModuleTest {
    /** GEM stays in GPMAgent's list without its initContext when its INIT switch is off or APM failed. */
    @Test
    public void callsBeforeInitAreDropped() {
        GemModule gem = new GemModule("GEM", "app", new GemCCStrategy(), TDMReportExecStatusHelper.getInstance(),
                SessionState.getInstance(), null);
        gem.postStepEvent("s", 1, 0, 0, "", "", false, true);
        gem.markLevelLoad("Arena");
    }
}
