/*
 * Popup settings: whether a window lets the user skip it or not.
 */
package com.syrotro.gcloud.msdk.popup.config;

public class MSDKPopupConfig {

    public enum WindowType {
        CAN_SKIP,
        NO_SKIP
    }
}
