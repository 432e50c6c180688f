/*
 * Builds each report as a JSON object that holds the run number, the time, a snapshot of
 * SdkSwitches' info and the caller's data, then hands it to ReportManager. The typed helpers only
 * pick the type name and shape their data into string pairs.
 */
package com.tencent.kgvmp.report;

import android.os.Process;
import android.text.TextUtils;

import com.tencent.kgvmp.a.Constants;
import com.tencent.kgvmp.f.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the SDK's reports: {"type", "vmp_number", "time", "info" (SdkSwitches' info), "data"},
 * handed to ReportManager. The upload server can't be had and is not contacted.
 */
public class ReportUploader {

    private static volatile String rootPath = null;

    private static volatile String vmpNumber = null;

    public static void setRootPath(String path) {
        rootPath = path;
    }

    public static String getRootPath() {
        return rootPath;
    }

    // The number that ties this run's reports together, made once.
    public static synchronized void initReport() {
        if (vmpNumber == null) {
            // The process id is followed by the time in milliseconds, so pid 4321 at 1000 ms gives
            // "43211000". Later calls keep the first number.
            vmpNumber = Process.myPid() + "" + System.currentTimeMillis();
        }
    }

    public static String getVmpNumber() {
        // Reports made before initReport carry "-1".
        return vmpNumber == null ? "-1" : vmpNumber;
    }

    public static void report(String type, Map<String, String> data) {
        try {
            JSONObject report = new JSONObject();
            report.put("type", type);
            report.put("vmp_number", getVmpNumber());
            report.put("time", System.currentTimeMillis());
            // The info is copied at this moment, so values set later reach only later reports.
            report.put("info", new JSONObject(SdkSwitches.getInfo()));
            report.put("data", new JSONObject(data));
            ReportManager.add(report);
        } catch (JSONException e) {
            // A put that fails drops the report, leaving only this debug line.
            Logger.debug(Constants.TAG, "ReportUploader: bad report " + type);
        }
    }

    public static void reportInitResult(String version, int code, HashMap<String, String> map) {
        // The map is copied so the caller's map is untouched; version and code then overwrite any
        // keys of the same name.
        HashMap<String, String> data = new HashMap<>(map);
        data.put("version", version);
        data.put("code", String.valueOf(code));
        report("init", data);
    }

    public static void reportNotchInfo(HashMap<String, String> map) {
        report("notch", map);
    }

    public static void reportFpsList(ArrayList<Float> fpsList) {
        HashMap<String, String> data = new HashMap<>();
        // The values are joined by commas, so 60.0 and 59.5 give "60.0,59.5".
        data.put("fps_list", TextUtils.join(",", fpsList));
        report("fps_list", data);
    }

    public static void reportRegisterResult(HashMap<String, String> map) {
        report("register", map);
    }

    public static void reportDynamicSetting(String setting) {
        HashMap<String, String> data = new HashMap<>();
        data.put("setting", setting);
        report("dynamic_setting", data);
    }

    public static void reportPredownload(HashMap<String, String> map) {
        report("predownload", map);
    }
}
