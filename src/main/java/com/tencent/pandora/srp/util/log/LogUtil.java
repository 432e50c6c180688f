/*
 * Forwards tagged messages to android.util.Log at the verbose, debug, info, warning and error
 * levels. One error overload also passes a throwable, so its stack trace is logged.
 */
package com.tencent.pandora.srp.util.log;

import android.util.Log;

/** The recorder's log helper. */
public class LogUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        // callers pass exception messages, which may be null
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
