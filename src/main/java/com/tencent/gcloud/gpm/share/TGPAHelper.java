package com.tencent.gcloud.gpm.share;

import java.lang.reflect.Method;

/**
 * Reads the xid of the device-performance SDK (TGPA) when the app bundles it.
 */
public class TGPAHelper {

    /**
     * "" when TGPA is not in the app, has no xid yet, or fails to give one.
     */
    public static String getXid() {
        try {
            Method getXid = Class.forName("com.tencent.kgvmp.function.IdHelper").getMethod("getXid");
            Object xid = getXid.invoke(null);
            return xid == null ? "" : String.valueOf(xid);
        } catch (Exception e) {
            return "";
        }
    }
}
