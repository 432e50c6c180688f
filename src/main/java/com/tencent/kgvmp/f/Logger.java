package com.tencent.kgvmp.f;

import android.util.Log;

import com.tencent.kgvmp.report.SdkSwitches;

import java.io.FileWriter;
import java.io.IOException;

/**
 * The SDK's log: info from level 4 (the default), debug from level 7 or in debug mode. Once a log
 * file has been found, each line is appended to it as well.
 */
public class Logger {

    private static volatile int level = 4;

    private static volatile String logFile = null;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    /**
     * Logs to the given file from now on if it exists.
     */
    public static boolean checkLogFile(String path) {
        if (!DeviceUtils.fileExists(path)) {
            return false;
        }
        logFile = path;
        return true;
    }

    public static void debug(String tag, String msg) {
        if (level >= 7 || SdkSwitches.isDebugMode()) {
            write(Log.DEBUG, tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (level >= 4) {
            write(Log.INFO, tag, msg);
        }
    }

    private static synchronized void write(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        if (logFile != null) {
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.write(tag + ": " + msg + "\n");
            } catch (IOException e) {
                logFile = null;
            }
        }
    }
}
