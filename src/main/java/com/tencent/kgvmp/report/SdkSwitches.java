/*
 * Holds the SDK's on/off switches as a set of names, the cloud config as one JSON object, and a
 * map of game and device info that ReportUploader copies into every report. A switch is open only
 * while its name is in the set, so all switches start closed. Reset closes them and drops the
 * config but keeps the info, debug mode and device check result. The many setters only choose
 * fixed keys in the info map.
 */
package com.tencent.kgvmp.report;

import android.content.Context;

import com.tencent.kgvmp.f.AppContextHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The SDK's settings. The switches stay closed until the cloud config opens them. What the game
 * and the device tell the SDK is kept as info, which goes with each report.
 */
public class SdkSwitches {

    /**
     * Synchronized so threads can open and close switches while others query them; a name added
     * twice is still one entry.
     */
    private static final Set<String> openSwitches = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Keys are free text: fixed names from the setters below, numbers from setGameInfo, and
     * whatever setCustomGameInfo is given.
     */
    private static final Map<String, String> info = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Swapped as a whole by setConfig and reset; volatile makes each new object visible to every
     * thread.
     */
    private static volatile JSONObject config = new JSONObject();

    private static volatile boolean debugMode = false;

    /**
     * Holds -1 until setDeviceCheckResult is called.
     */
    private static volatile int deviceCheckResult = -1;

    // Closes every switch and forgets the cloud config.
    public static void reset() {
        openSwitches.clear();
        config = new JSONObject();
    }

    public static void setOpen(String name, boolean open) {
        if (open) {
            // Opening an open switch or closing a closed one changes nothing.
            openSwitches.add(name);
        } else {
            openSwitches.remove(name);
        }
    }

    public static boolean isSdkOpen() {
        return openSwitches.contains("sdk");
    }

    public static boolean isReportOpen() {
        return openSwitches.contains("report");
    }

    public static boolean isRegisterOpen() {
        return openSwitches.contains("register");
    }

    public static boolean isFpsStrategyOpen() {
        return openSwitches.contains("fps_strategy");
    }

    public static boolean isOptCheckOpen() {
        return openSwitches.contains("opt_check");
    }

    public static boolean isDeviceCheckOpen() {
        return openSwitches.contains("device_check");
    }

    public static boolean isDeviceIdOpen() {
        return openSwitches.contains("device_id");
    }

    public static boolean isCpuInfoOpen() {
        return openSwitches.contains("cpu_info");
    }

    public static boolean isNotchProbeOpen() {
        return openSwitches.contains("notch_probe");
    }

    public static boolean isPredownloadPathOpen() {
        return openSwitches.contains("predownload_path");
    }

    public static boolean isPredownFileCheckOpen() {
        return openSwitches.contains("predown_file_check");
    }

    public static boolean isRichTapOpen() {
        return openSwitches.contains("richtap");
    }

    public static void setRichTapOpen(boolean open) {
        setOpen("richtap", open);
    }

    /**
     * This is a name of its own, apart from "richtap": both can be open at once, and
     * setRichTapOpen touches only "richtap".
     */
    public static boolean isNonRichTapMode() {
        return openSwitches.contains("non_richtap");
    }

    public static boolean isTransceiverOpen() {
        return openSwitches.contains("transceiver");
    }

    public static boolean isTransceiverCallbackOpen() {
        return openSwitches.contains("transceiver_callback");
    }

    public static boolean isUserInfoReportOpen() {
        return openSwitches.contains("user_info_report");
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean mode) {
        debugMode = mode;
    }

    public static int getDeviceCheckResult() {
        return deviceCheckResult;
    }

    public static void setDeviceCheckResult(int result) {
        deviceCheckResult = result;
    }

    public static JSONObject getConfig() {
        return config;
    }

    public static void setConfig(JSONObject cloudConfig) {
        config = cloudConfig;
    }

    public static String getBusinessId() {
        // Falls back to "-1" when the config has no business_id, as after reset.
        return config.optString("business_id", "-1");
    }

    // The app's version name, as its package says.
    public static String getAppVersion() {
        Context context = AppContextHolder.getAppContext();
        try {
            // Any exception, including a null context or a failed package lookup, gives null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static void setInfo(String key, String value) {
        info.put(key, value);
    }

    public static Map<String, String> getInfo() {
        // Copying iterates the map, so it holds the map's own lock, as a synchronized map
        // requires.
        synchronized (info) {
            return new HashMap<>(info);
        }
    }

    public static void setPackageName(String packageName) {
        setInfo("package", packageName);
    }

    public static void setDisplayInfo(String displayInfo) {
        setInfo("display", displayInfo);
    }

    public static void setRefreshRate(String refreshRate) {
        setInfo("refresh_rates", refreshRate);
    }

    public static void setEngineType(String engineType) {
        setInfo("engine", engineType);
    }

    public static void setGameInfo(int key, String value) {
        // The number becomes its decimal text, so key 7 is stored as "7" and shares that slot with
        // setCustomGameInfo("7", ...).
        setInfo(String.valueOf(key), value);
    }

    public static void setCustomGameInfo(String key, String value) {
        setInfo(key, value);
    }

    public static void setMatchState(String state) {
        setInfo("MatchState", state);
    }

    public static void onMatchStart() {
        // Each call overwrites the start time with the current milliseconds.
        setInfo("match_start", String.valueOf(System.currentTimeMillis()));
    }

    public static void setDynamicSetting(String setting) {
        setInfo("DynamicSetting", setting);
    }

    public static void setOpenId(String openId) {
        setInfo("OpenID", openId);
    }

    public static String getOpenId() {
        // Returns null until setOpenId is called.
        return info.get("OpenID");
    }

    public static void setAppId(String appId) {
        setInfo("AppID", appId);
    }

    public static void setChannelId(String channelId) {
        setInfo("ChannelID", channelId);
    }

    public static String getChannelId() {
        // Returns null until setChannelId is called.
        return info.get("ChannelID");
    }

    public static void setMapId(String mapId) {
        setInfo("MapID", mapId);
    }

    public static void setMobileType(boolean mobileType) {
        // Stored as "true" or "false".
        setInfo("MobileType", String.valueOf(mobileType));
    }

    public static void setApmKey(String apmKey) {
        setInfo("ApmKey", apmKey);
    }

    public static void setGpuInfo(String gpuInfo) {
        setInfo("GPU", gpuInfo);
    }

    public static void setFpsDirty(String fpsDirty) {
        setInfo("FpsDirty", fpsDirty);
    }
}
