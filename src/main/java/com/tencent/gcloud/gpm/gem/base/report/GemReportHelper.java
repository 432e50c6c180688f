package com.tencent.gcloud.gpm.gem.base.report;

import com.tencent.gcloud.gpm.jni.GPMNativeHelper;

import java.util.Map;

/**
 * Reports a GEM event through the native core: one report per call, with each param as a string pair.
 */
public class GemReportHelper
{
    public void reportEvent(final String eventName, final Map<String, String> params)
    {
        final long report = GPMNativeHelper.createReportEvent(eventName);
        for (Map.Entry<String, String> entry : params.entrySet())
        {
            GPMNativeHelper.addSS(report, entry.getKey(), entry.getValue());
        }
        GPMNativeHelper.report(report);
        GPMNativeHelper.destroyReportEvent(report);
    }
}
