/*
 * Static helpers that each look up the default display through getDisplay, which supplies the null
 * guard, and turn its refresh rates into whole numbers with Math.round; getDisplayInfo reads the
 * context's resource metrics instead of the display.
 */
package com.tencent.kgvmp.f;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.TreeSet;

/**
 * The display's size and refresh rates. Each answers null or -1 without a context.
 */
public class DisplayUtils {

    public static Display getDisplay(Context context) {
        if (context == null) {
            return null;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager == null ? null : windowManager.getDefaultDisplay();
    }

    // "width*height*dpi"
    public static String getDisplayInfo(Context context) {
        if (context == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example "1080*2400*440".
        return metrics.widthPixels + "*" + metrics.heightPixels + "*" + metrics.densityDpi;
    }

    // The rates the display supports, e.g. "60,90,120".
    public static String getRefreshRate(Context context) {
        Display display = getDisplay(context);
        if (display == null) {
            return null;
        }
        // Rounding into a sorted set merges and orders the modes: 59.94, 60.0 and 90.0 give 60 and
        // 90, so "60,90"; modes that differ only in resolution count once.
        TreeSet<Integer> rates = new TreeSet<>();
        for (Display.Mode mode : display.getSupportedModes()) {
            rates.add(Math.round(mode.getRefreshRate()));
        }
        StringBuilder builder = new StringBuilder();
        for (Integer rate : rates) {
            // The comma goes only before the second and later rates.
            builder.append(builder.length() == 0 ? "" : ",").append(rate);
        }
        return builder.toString();
    }

    public static int getCurrentRefreshRate(Context context) {
        Display display = getDisplay(context);
        // A current rate of 59.94 rounds to 60.
        return display == null ? -1 : Math.round(display.getRefreshRate());
    }

    // The highest rate the display supports.
    public static int getSupportRefreshRate(Context context) {
        Display display = getDisplay(context);
        // Stays -1 when there is no context or display.
        int max = -1;
        if (display != null) {
            for (Display.Mode mode : display.getSupportedModes()) {
                max = Math.max(max, Math.round(mode.getRefreshRate()));
            }
        }
        return max;
    }

    // "rate_orientation", the orientation as Configuration gives it (1 portrait, 2 landscape).
    public static String getRateAndOrientation(Context context) {
        Display display = getDisplay(context);
        if (display == null) {
            return null;
        }
        // Landscape at a rounded 60 Hz gives "60_2"; VmpHandler compares these strings to spot a
        // change.
        return Math.round(display.getRefreshRate()) + "_" + context.getResources().getConfiguration().orientation;
    }
}
