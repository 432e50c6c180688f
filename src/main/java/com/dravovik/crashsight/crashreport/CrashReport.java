package com.dravovik.crashsight.crashreport;

/**
 * The crash-report SDK's entry point: here only its debug switch.
 */
public class CrashReport {
    /** Debug mode of the SDK, off until switched on. */
    public static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
