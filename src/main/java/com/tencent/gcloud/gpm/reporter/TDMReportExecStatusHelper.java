package com.tencent.gcloud.gpm.reporter;

/**
 * One helper per process, shared by the agent and its modules.
 */
public class TDMReportExecStatusHelper {
    private static final TDMReportExecStatusHelper sInstance = new TDMReportExecStatusHelper();

    public static TDMReportExecStatusHelper getInstance() {
        return sInstance;
    }
}
