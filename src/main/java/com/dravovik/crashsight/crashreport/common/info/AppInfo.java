package com.dravovik.crashsight.crashreport.common.info;

import android.app.Application;

/**
 * The app's information as the SDK keeps it: the identifier of the app's process and the last
 * cloud-config strategy, as JSON.
 */
public class AppInfo {
    private static AppInfo instance;

    public String strategyString;

    private final String identifier = Application.getProcessName();

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    public String getIdentifier() {
        return identifier;
    }
}
