/*
 * Static logging front end: d, i, w and e forward each non-null message to
 * GPMNativeHelper.nativeLogger with the matching level constant. dispatch sends a formatted
 * message to a single registered observer, and only while debug mode is on. Messages reach the
 * Android log only from the two d overloads in verbose mode and from w(Exception, String), which
 * writes regardless of mode.
 */
package com.tencent.gcloud.gpm.utils;

import android.util.Log;

import com.tencent.gcloud.gpm.jni.GPMNativeHelper;
import com.tencent.gcloud.gpm.messageobserver.IMessageObserver;

/* GPM Logger */
public class GPMLogger {
    //debug日志的开关
    public static boolean sEnableDebugLog;
    private static boolean sVerboseMode = false;

    public final static String LOG_TAG = "gpm";

    /**
     * Levels handed to nativeLogger; d uses VERBOSE, since no separate debug level exists.
     */
    public final static int VERBOSE = 1;
    public final static int INFO = 2;
    public final static int WARN = 3;
    public final static int ERROR = 4;

    private static IMessageObserver sLogObserver = null;


    /**
     * Only the first non-null observer sticks; once one is set, later calls are ignored.
     */
    public static void setLogObserver(IMessageObserver msgObserver) {
        if (sLogObserver == null) {
            sLogObserver = msgObserver;
        }
    }

    /**
     * 打开详细日志开关
     */
    public static void enableVerboseMode() {
        sVerboseMode = true;
    }

    public static void enableDebugMode() {
        sEnableDebugLog = true;
    }

    public static boolean isDebugMode() {
        return sEnableDebugLog;
    }


    /**
     * With debug mode on, type 2 and message "ok" become "[GPM]2__ok" and go to the observer. With
     * debug mode off, or with a null message, nothing happens.
     */
    public static void dispatch(int messageType, String message) {
        if (message == null)
            return;

        if (sEnableDebugLog) {
            String appendMsg = String.format("[GPM]%d__%s", messageType, message);
            doObserver(Log.ERROR, appendMsg, null);
        }
    }

    public static void d(String log) {
        if (log == null) {
            return;
        }

        if (sVerboseMode)
            Log.d(LOG_TAG, log);
        GPMNativeHelper.nativeLogger(VERBOSE, log);
    }

    public static void d(Exception e, String log) {
        if (log == null) {
            return;
        }

        if (sVerboseMode)
            Log.d(LOG_TAG, log);
        // A null exception message is appended as the text "null" here and in the other exception
        // overloads.
        GPMNativeHelper.nativeLogger(VERBOSE, log + "\n " + e.getMessage());
    }

    public static void w(String log) {
        if (log == null) {
            return;
        }

        GPMNativeHelper.nativeLogger(WARN, log);
    }

    public static void w(Exception e, String log) {
        if (log == null) {
            return;
        }

        Log.w(LOG_TAG, log);
        GPMNativeHelper.nativeLogger(WARN, log + "\n " + e.getMessage());
    }

    public static void i(String log) {
        if (log == null) {
            return;
        }

        GPMNativeHelper.nativeLogger(INFO, log);
    }

    public static void i(Exception e, String log) {
        if (log == null) {
            return;
        }

        GPMNativeHelper.nativeLogger(INFO, log + "\n " + e.getMessage());
    }

    public static void e(String log) {
        if (log == null) {
            return;
        }

        GPMNativeHelper.nativeLogger(ERROR, log);
    }

    public static void e(Exception e, String log) {
        if (log == null) {
            return;
        }

        GPMNativeHelper.nativeLogger(ERROR, log + "\n " + e.getMessage());
    }


    /**
     * The stack trace is appended only when tr is non-null, and dispatch always passes null.
     * Without a registered observer, the message is dropped.
     */
    private static void doObserver(int level, String message, Throwable tr) {
        if (tr != null) {
            message = message + '\n' + Log.getStackTraceString(tr);
        }

        if (sLogObserver != null) {
            sLogObserver.onMessage(message);
        }
    }
}
