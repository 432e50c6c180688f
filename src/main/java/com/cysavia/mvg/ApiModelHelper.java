/*
 * Static pass-through helpers, each creating or querying one platform object in a single call with
 * no shared state; two of the methods have empty bodies.
 */
package com.cysavia.mvg;

import android.net.wifi.WifiNetworkSpecifier;

import com.tencent.lolm.lgameCustom;

import java.nio.file.FileSystemException;

public final class ApiModelHelper {

    public static boolean isInMultiWindow(lgameCustom lgameCustom) {
        return lgameCustom.isInMultiWindowMode();
    }

    public static WifiNetworkSpecifier.Builder newBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }

    /**
     * Only builds the exception, so the caller decides whether and where to throw it.
     */
    public static FileSystemException newException(String msg) {
        return new FileSystemException(msg);
    }

    public static void emptyOutline() {
    }

    public static void emptyOutlineSecond() {
    }

}
