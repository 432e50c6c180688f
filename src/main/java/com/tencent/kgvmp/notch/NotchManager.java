/*
 * Probes the display's cutout when asked and keeps its safe insets as text in the shared
 * singleton; getNotchInfo stays null until a probe finds a cutout.
 */
package com.tencent.kgvmp.notch;

import android.content.Context;
import android.view.Display;
import android.view.DisplayCutout;

import com.tencent.kgvmp.f.DisplayUtils;

/**
 * The display's notch, once probed: its cutout's safe insets as "left,top,right,bottom".
 */
public class NotchManager {

    private static final NotchManager instance = new NotchManager();

    private volatile String notchInfo = null;

    public static NotchManager getInstance() {
        return instance;
    }

    public String getNotchInfo() {
        return notchInfo;
    }

    public void notchProbe(Context context) {
        Display display = DisplayUtils.getDisplay(context);
        DisplayCutout cutout = display == null ? null : display.getCutout();
        if (cutout != null) {
            // A missing display or cutout leaves any earlier value in place. For example, insets
            // 0, 80, 0 and 0 give "0,80,0,0".
            notchInfo = cutout.getSafeInsetLeft() + "," + cutout.getSafeInsetTop() + ","
                    + cutout.getSafeInsetRight() + "," + cutout.getSafeInsetBottom();
        }
    }
}
