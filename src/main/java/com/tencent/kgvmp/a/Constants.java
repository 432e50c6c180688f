package com.tencent.kgvmp.a;

/**
 * Names shared by the SDK: its log tag and the files it keeps under its root directory.
 */
public class Constants {

    public static final String TAG = "VmpSdk";

    // Its presence makes the log go to it as well.
    public static final String LOG_FILE_NAME = "vmp_log.txt";

    // Its presence turns on debug mode.
    public static final String DEBUG_FILE_NAME = "vmp_debug";

    // The cloud config as last downloaded, and the opt config.
    public static final String CONFIG_FILE_NAME = "vmp_config.json";
    public static final String OPT_FILE_NAME = "vmp_opt.json";

    // Reports waiting for upload, one JSON object a line.
    public static final String REPORT_FILE_NAME = "vmp_reports.txt";
}
