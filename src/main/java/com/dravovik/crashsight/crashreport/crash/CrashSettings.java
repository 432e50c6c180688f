package com.dravovik.crashsight.crashreport.crash;

/**
 * Settings of the crash handling.
 */
public class CrashSettings {
    /** Bytes of logcat kept with a crash report. */
    public static int logcatBufferBytes = 0;
}
