package com.tencent.kgvmp.function;

import android.os.Build;

import com.tencent.kgvmp.report.ReportUploader;
import com.tencent.kgvmp.report.SdkSwitches;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The opt config: the settings recommended to the game, by device model ("default" for the rest).
 * Both answers are "-1" while the opt check is closed or nothing fits.
 */
public class OptConfig {

    private static volatile JSONObject config = null;

    public static void apply(JSONObject optConfig) {
        config = optConfig;
    }

    // This device's settings.
    public String getOptCfgStr() {
        JSONObject all = config;
        if (!SdkSwitches.isOptCheckOpen() || all == null) {
            return "-1";
        }
        JSONObject entry = all.optJSONObject(Build.MODEL);
        if (entry == null) {
            entry = all.optJSONObject("default");
        }
        return entry == null ? "-1" : entry.toString();
    }

    // The whole opt config.
    public String getOptCfgStr2() {
        JSONObject all = config;
        if (!SdkSwitches.isOptCheckOpen() || all == null) {
            return "-1";
        }
        return all.toString();
    }

    // Reports which settings this device gets.
    public void checkOpt() {
        HashMap<String, String> data = new HashMap<>();
        data.put("model", Build.MODEL);
        data.put("opt", getOptCfgStr());
        ReportUploader.report("opt_check", data);
    }
}
