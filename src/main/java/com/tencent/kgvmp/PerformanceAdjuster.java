/*
 * Serves as the entry object a game engine calls to start a performance SDK, push game state into
 * it, register callbacks and query device data. init starts an InitRunnable on its own thread and
 * waits up to about five seconds for it. It then reports the run time and result, and reports
 * notch info. The runnable loads cloud config, starts the VmpHandler on a single-thread pool and
 * launches the optional report, opt-check, FPS-strategy, device-check, predownload and haptic
 * features as SdkSwitches flags allow. The updateGameInfo overloads turn string, int, float, JSON
 * and map input into keyed updates for VmpHandler, cached in SdkSwitches during startup. Shared
 * state lives in initResult, initFinished, reportThread and fpsChecker, so a GCallback registered
 * after init can also reach the FPS strategy.
 */
package com.tencent.kgvmp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.appaac.haptic.AACHapticUtils;
import com.tencent.kgvmp.a.Constants;
import com.tencent.kgvmp.a.GameInfoKey;
import com.tencent.kgvmp.b.CloudConfigLoader;
import com.tencent.kgvmp.c.CpuInfoCollector;
import com.tencent.kgvmp.d.CheckStatus;
import com.tencent.kgvmp.d.SdkStateHolder;
import com.tencent.kgvmp.e.FrameDelayManager;
import com.tencent.kgvmp.e.ReportSwitch;
import com.tencent.kgvmp.e.VmpHandler;
import com.tencent.kgvmp.f.AppContextHolder;
import com.tencent.kgvmp.f.DeviceUtils;
import com.tencent.kgvmp.f.DisplayUtils;
import com.tencent.kgvmp.f.EngineHelper;
import com.tencent.kgvmp.f.Logger;
import com.tencent.kgvmp.function.DeviceChecker;
import com.tencent.kgvmp.function.FpsStrategy;
import com.tencent.kgvmp.function.FunctionInitializer;
import com.tencent.kgvmp.function.IdHelper;
import com.tencent.kgvmp.function.OpenIdManager;
import com.tencent.kgvmp.function.OptConfig;
import com.tencent.kgvmp.function.PredownloadManager;
import com.tencent.kgvmp.function.RichTapManager;
import com.tencent.kgvmp.notch.NotchManager;
import com.tencent.kgvmp.report.BatteryInfoReceiver;
import com.tencent.kgvmp.report.DeviceIdReporter;
import com.tencent.kgvmp.report.ReportManager;
import com.tencent.kgvmp.report.ReportUploader;
import com.tencent.kgvmp.report.ResultCode;
import com.tencent.kgvmp.report.SdkSwitches;
import com.tencent.vmp.GCallback;
import com.tencent.vmp.GCallbackStr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PerformanceAdjuster {

    private static final String LOG_TAG = Constants.TAG;

    /**
     * Outcome of initialization. It starts as success and is overwritten by the init thread when
     * config load fails, the context is null or a throwable escapes, and by init itself on
     * timeout. init reads it only after it stops waiting, to build the result report.
     */
    private ResultCode initResult = ResultCode.VMP_SUCCESS;

    /**
     * Single-thread executor that hosts the VmpHandler runnable; startVmpHandler submits to it
     * only while the handler is not already flagged running.
     */
    private ExecutorService threadPool = Executors.newSingleThreadExecutor();

    /**
     * Set by startReportThread only when reporting is enabled; it stays null otherwise, so every
     * pause or resume on it below sits behind a null check.
     */
    private MatchReportThread reportThread = null;

    /**
     * Background loop that pushes a zero FPS sample every five seconds while resumed and blocks on
     * its own monitor while paused. It starts paused. MatchState "1" resumes it; MatchState "0" or
     * an FPS update through updateGameInfo(int, float) pauses it.
     */
    private class MatchReportThread implements Runnable {

        /**
         * Volatile so that pause, which takes no lock, is seen by the loop thread without
         * synchronization.
         */
        private volatile boolean paused = true;

        public void pause() {
            paused = true;
        }

        /**
         * Synchronized because notify needs the monitor; clearing the flag before notify lets the
         * woken loop pass its recheck and go on.
         */
        public synchronized void resume() {
            paused = false;
            this.notify();
        }

        @Override
        public void run() {
            try {
                Logger.debug(LOG_TAG, "MatchReportThread: startReportThread");
                paused = true;
                while (true) {
                    Logger.debug(LOG_TAG, "MatchReportThread: cycle.");
                    // Each cycle sleeps five seconds before checking the flag; a loop woken by
                    // resume reports at once and then once per five-second cycle.
                    SystemClock.sleep(5000L);
                    //标志位为 true 时暂停
                    if (paused) {
                        synchronized (this) {
                            // The flag is checked again under the lock so a resume landing between
                            // the outer check and wait is not lost: resume needs the same monitor,
                            // so it runs either before this check, leaving the flag false, or
                            // after wait has released the lock.
                            if (paused) {
                                Logger.debug(LOG_TAG, "MatchReportThread: suspend success.");
                                this.wait();
                            }
                        }
                    }
                    //周期执行上报逻辑
                    updateGameInfo(GameInfoKey.FPS.getKey(), new float[]{0.0f});
                }
            } catch (Throwable e) {
                // Any throwable, including an interrupt while waiting, ends the loop for good;
                // nothing restarts it and the flag is left false.
                Logger.debug(LOG_TAG, "MatchReportThread run: exception.");
                paused = false;
            }
        }
    }

    /**
     * Created only by startFpsStrategy when the FPS strategy switch is on; null otherwise, which
     * skips callback wiring in registerCallback and score checks in postGameMatchFPS.
     */
    private FpsStrategy fpsChecker = null;

    private void storeBuglySdkInfo(Context context) {
        SharedPreferences.Editor myEditor;
        // Writes one fixed key and value into the private BuglySdkInfos preferences; commit writes
        // synchronously, on the init thread.
        myEditor = context.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE).edit();
        myEditor.putString("7f7b152a32", "1.4.4.1.425");
        myEditor.commit();
    }

    /**
     * Lets Logger check for a log file under the root directory, and turns on SDK debug mode when
     * the debug marker file exists there.
     */
    private void checkLogAndDebugFiles(String rootDirPath) {
        String logFilePath = rootDirPath + "/" + Constants.LOG_FILE_NAME;
        if (Logger.checkLogFile(logFilePath)) {
            Logger.debug(LOG_TAG, "Perf_init: found log file. logfile path: " + logFilePath);
        }
        String debugFilePath = rootDirPath + "/" + Constants.DEBUG_FILE_NAME;
        if (DeviceUtils.fileExists(debugFilePath)) {
            Logger.debug(LOG_TAG, "Perf_init: found debug file. debugfile path: " + debugFilePath);
            SdkSwitches.setDebugMode(true);
        }
    }

    /**
     * Returns the predownload path for the given name, or "-1" when the feature switch is off,
     * when the lookup throws or when it yields null, so callers never receive null.
     */
    private String getPredownloadPath(String name) {

        String dir = null;
        if (!SdkSwitches.isPredownloadPathOpen()) {
            return "-1";
        }

        try {
            dir = PredownloadManager.getInstance().getPredownloadPath(name);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(LOG_TAG, "PerformanceAdjuster:checkPredownloadPath: exception.");
        }
        if (dir == null) {
            dir = "-1";
        }
        return dir;
    }

    private void checkPredownFile() {
        if (SdkSwitches.isPredownFileCheckOpen()) {
            PredownloadManager.getInstance().checkPredownFile();
        } else {
            Logger.debug(LOG_TAG, "Perf_init:checkPredownFile: func is not open.");
        }
    }

    /**
     * Acts only when the RichTap switch is on: it initializes haptics if the device supports them,
     * otherwise it turns the switch off so the flag matches the device.
     */
    private void initRichTap(Context context) {
        if (SdkSwitches.isRichTapOpen()) {
            if (AACHapticUtils.getInstance().supportRichTap()) {
                Logger.info(LOG_TAG, "Perf_init: richtap haptic init.");
                AACHapticUtils.getInstance().init(context);
                AACHapticUtils.getInstance().useNonRichTap(SdkSwitches.isNonRichTapMode());
            } else {
                Logger.info(LOG_TAG, "Perf_init: system don't support richtap.");
                SdkSwitches.setRichTapOpen(false);
            }
        }
    }

    /**
     * CPU info collection and device id reporting are gated by separate switches, so either can
     * run without the other; a null XID is reported as "-1".
     */
    private void checkDeviceId() {
        if (SdkSwitches.isCpuInfoOpen()) {
            CpuInfoCollector cpuInfoCollector = new CpuInfoCollector();
            cpuInfoCollector.collect();
        }
        if (SdkSwitches.isDeviceIdOpen()) {
            String xid = IdHelper.getXid();
            if (xid == null) {
                xid = "-1";
            }
            DeviceIdReporter.reportXid(xid);
        } else {
            Logger.debug(LOG_TAG, "Perf_init:checkDeviceID: func is not open.");
        }
    }

    /**
     * Needs a non-null context. The root path, package and display data go into shared state
     * first, and checkLogAndDebugFiles then builds its file paths from that same root.
     */
    private void initCoreModules(Context context) {

        String rootPath = DeviceUtils.getRootDirPath(context);
        ReportUploader.setRootPath(rootPath);
        SdkSwitches.setPackageName(context.getPackageName());
        SdkSwitches.setDisplayInfo(DisplayUtils.getDisplayInfo(context));
        SdkSwitches.setRefreshRate(DisplayUtils.getRefreshRate(context));
        checkLogAndDebugFiles(rootPath);

        Logger.info(LOG_TAG, "Perf_init: tgpa sdk version name: " + "1.4.4.1.425");

        // 加载配置文件
        Logger.debug(LOG_TAG, "Perf_init: start to load cloud config.");
        CloudConfigLoader cloudConfigLoader = new CloudConfigLoader(context);
        ResultCode ret = cloudConfigLoader.load();
        // A failed config load is kept in initResult but does not stop this method; only the
        // SdkStateHolder setup and VmpHandler start below depend on success.
        if (ret != ResultCode.VMP_SUCCESS) {
            Logger.debug(LOG_TAG, "Perf_init: load config file failed. ");
            initResult = ret;
        }
        Logger.debug(LOG_TAG, "Perf_init:loadCloudFileConfig: success.");

        // Reporting is started and the opt config is loaded, parsed and applied whether or not the
        // cloud config loaded.
        ReportManager.start();

        cloudConfigLoader.loadOptConfig().parseOptConfig().applyOptConfig();

        if (ret == ResultCode.VMP_SUCCESS) {
            SdkStateHolder.getInstance().setPackageName(context.getPackageName());
            // The package name is handed to SdkStateHolder before its init call.
            SdkStateHolder.getInstance().init(context);
            startVmpHandler(context);
        }
    }

    private void startFpsStrategy() {
        // With the switch off, fpsChecker stays null.
        if (!SdkSwitches.isFpsStrategyOpen()) {
            Logger.debug(LOG_TAG, "perf_checkstrategy: check fps strategy is not open. ");
            return;
        }
        fpsChecker = new FpsStrategy();
        fpsChecker.start();
    }

    /**
     * The running check keeps a running VmpHandler from being submitted twice. Setting the flag
     * before submission means a second call already sees it. Each start also registers a new
     * battery-change receiver on the given context.
     */
    private void startVmpHandler(Context context) {
        if (!SdkSwitches.isSdkOpen()) {
            Logger.debug(LOG_TAG, "Perf_init: startVmpHandler sdk func not open. ");
            return;
        }
        if (VmpHandler.getInstance().isRunning()) {
            Logger.debug(LOG_TAG, "Perf_init: vmp handler is running. ");
            return;
        }
        VmpHandler.getInstance().setRunning(true);
        threadPool.execute(VmpHandler.getInstance());
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        BatteryInfoReceiver batteryInfoReceiver = new BatteryInfoReceiver();
        context.registerReceiver(batteryInfoReceiver, filter);
    }

    /**
     * Requires both the report switch and ReportSwitch. Each call creates a fresh single-thread
     * executor and replaces reportThread with a new loop that starts paused.
     */
    private void startReportThread() {
        if (SdkSwitches.isReportOpen() && ReportSwitch.isEnabled()) {
            Logger.debug(LOG_TAG, "Perf_init: need start report thread. ");
            ExecutorService reportExecutor = Executors.newSingleThreadExecutor();
            reportThread = new MatchReportThread();
            reportExecutor.execute(reportThread);
        } else {
            Logger.debug(LOG_TAG, "Perf_init: do not need start report thread. ");
        }
    }

    private void startDeviceCheck(Context context) {
        if (!SdkSwitches.isDeviceCheckOpen()) {
            Logger.debug(LOG_TAG, "Perf_init: device check func is not open. ");
        } else {
            DeviceChecker deviceChecker = new DeviceChecker(context);
            deviceChecker.check();
        }
    }

    /**
     * Same fallback rules as getPredownloadPath, but asks PredownloadManager for its path without
     * a name.
     */
    private String getPredownloadPathNoArg() {
        String dir = null;
        if (!SdkSwitches.isPredownloadPathOpen()) {
            return "-1";
        }

        try {
            dir = PredownloadManager.getInstance().getPredownloadPath();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(LOG_TAG, "PerformanceAdjuster:checkPredownloadPath: exception.");
        }
        if (dir == null) {
            dir = "-1";
        }
        return dir;
    }

    private void startOptCheck(Context context) {
        if (!SdkSwitches.isOptCheckOpen()) {
            Logger.debug(LOG_TAG, "Perf_checkOpt: check opt func is not open. ");
            return;
        }
        // OptConfig.checkOpt runs on a new thread, so the init thread does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OptConfig config = new OptConfig();
                config.checkOpt();
            }
        }).start();
    }

    /**
     * Prefers notch info NotchManager already holds, reported under "notch". Otherwise, when
     * probing is allowed, it probes with the context and reports any result under "notch_probe".
     * Nothing is reported if both yield null, and exceptions are only logged.
     */
    private void reportNotchInfo(Context context) {
        Logger.debug(LOG_TAG, "reportNotchInfo start.");
        try {
            String notchInfo = NotchManager.getInstance().getNotchInfo();
            if (notchInfo != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("notch", notchInfo);
                ReportUploader.reportNotchInfo(map);
            } else {
                if (SdkSwitches.isNotchProbeOpen()) {
                    NotchManager.getInstance().notchProbe(context);
                    notchInfo = NotchManager.getInstance().getNotchInfo();
                    if (notchInfo != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("notch_probe", notchInfo);
                        ReportUploader.reportNotchInfo(map);
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(LOG_TAG, "report notch info exception.");
        }
    }

    // For DeviceCheck function
    public String checkDeviceIsReal() {
        // The result stays 0 until init has stored a device-check result other than -1 and the
        // switch is on. Then the stored value is returned; for example, a stored 2 gives the
        // string {"result":2}.
        int result = 0;

        if (SdkSwitches.getDeviceCheckResult() == -1) {
            Logger.debug(LOG_TAG, "Perf_checkDevice: you need init first.");
        } else {
            if (!SdkSwitches.isDeviceCheckOpen()) {
                Logger.debug(LOG_TAG, "Perf_checkDevice: device check func is not open.");
            } else {
                result = SdkSwitches.getDeviceCheckResult();
            }
        }

        Logger.debug(LOG_TAG, "Perf_checkDevice: check result: " + result);
        StringBuilder strbuilder = new StringBuilder();
        strbuilder.append("{\"result\":");
        strbuilder.append(result);
        strbuilder.append("}");
        return strbuilder.toString();
    }

    // Check tgpa status
    public boolean checkSdkCanWork() {
        // Returns false only when both the SDK switch and the report switch are off; either one
        // alone is enough for true.
        if (!SdkSwitches.isSdkOpen() && !SdkSwitches.isReportOpen()) {
            Logger.debug(LOG_TAG, "checkSdkCanWork:false");
            return false;
        }
        Logger.debug(LOG_TAG, "checkSdkCanWork:true");
        return true;
    }

    // Get tid
    public int getCurrentThreadTid() {
        int tid = -1;
        try {
            // Gives the id of the calling thread; -1 is returned if the lookup throws.
            tid = android.os.Process.myTid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(LOG_TAG, "Perf_gettid: tid: " + String.valueOf(tid));
        return tid;
    }

    // Get data
    public String getDataFromTGPA(String funcKey, String funcArg) {

        Logger.debug(LOG_TAG, "Perf_getData: key: " + funcKey + " , value: " + funcArg);

        // funcKey must not be null, since a switch on a null String throws NullPointerException;
        // any unknown key returns "-1".
        switch (funcKey) {
            case "GetPredownPath":
                return String.valueOf(getPredownloadPath(funcArg));
            case "GetPredownPath2":
                return String.valueOf(getPredownloadPathNoArg());
            // The UniqueID, XID and OAID lookups each map a null id to "-1".
            case "UniqueID": {
                String uniqueDeviceId = IdHelper.getUniqueId();
                if (uniqueDeviceId != null) {
                    return uniqueDeviceId;
                } else {
                    return "-1";
                }
            }
            case "XID": {
                String xid = IdHelper.getXid();
                if (xid != null) {
                    return xid;
                } else {
                    return "-1";
                }
            }
            case "OAID": {
                String oaid = IdHelper.getOaid();
                if (oaid != null) {
                    return oaid;
                } else {
                    return "-1";
                }
            }
            case "GetOptCfg":
                return getOptCfgStr();
            case "RichTapSupport": {
                return String.valueOf(RichTapManager.getInstance().getSupportStatus());
            }
            case "GetOptCfg2":
                return getOptCfgStr2();
            case "CheckDevice":
                return checkDeviceIsReal();
            case "CurrentRefreshRate": {
                // Both refresh-rate queries use the context held by EngineHelper, which
                // init(Context, String) sets.
                return String.valueOf(DisplayUtils.getCurrentRefreshRate(EngineHelper.getContext()));
            }
            case "SupportRefreshRate": {
                return String.valueOf(DisplayUtils.getSupportRefreshRate(EngineHelper.getContext()));
            }
            default:
                return "-1";
        }
    }

    /**
     * Implemented in native code; the UE4 callback built by registerCallback() forwards system
     * info through it.
     */
    public native void nativeNotifySystemInfo(String rateAndOrientation);

    // Init for UE4
    public void initForUE4() {
        // The engine type is recorded before init, so it is already set when the init thread runs.
        SdkSwitches.setEngineType("UE4");
        init(EngineHelper.getUE4Context());
    }

    // Init for Unity
    public void initForUnity() {
        SdkSwitches.setEngineType("Unity");
        init(EngineHelper.getUnityContext());
    }

    // Register for UE4
    public void registerCallback() {

        Logger.debug(LOG_TAG, "Perf_register: register VmpCallback for UE4. ");

        // Wraps the native method so VmpHandler and the transceiver can deliver system info to the
        // UE4 side.
        VmpCallback callback = new VmpCallback() {
            @Override
            public void notifySystemInfo(String rateAndOrientation) {
                nativeNotifySystemInfo(rateAndOrientation);
            }
        };
        registerCallback(callback);
    }

    // Get opt config file
    public String getOptCfgStr() {
        OptConfig config = new OptConfig();
        return config.getOptCfgStr();
    }

    public String getOptCfgStr2() {
        OptConfig config = new OptConfig();
        return config.getOptCfgStr2();
    }

    // Update game information
    public void updateGameInfo(int key, float value) {
        // The value is sent twice. First it goes as text with two decimals, formatted with a fixed
        // locale whose separator is a dot, so 59.996f becomes "60.00". Then, for the FPS key only,
        // it goes as a raw float array. A real FPS value also pauses the background report thread,
        // which stops its zero samples.
        updateGameInfo(key, String.format(Locale.CHINA, "%.2f", value));
        if (key == GameInfoKey.FPS.getKey()) {
            if (reportThread != null) {
                reportThread.pause();
            }
            updateGameInfo(GameInfoKey.FPS.getKey(), new float[]{value});
        }
    }

    // Register GCallback
    public void registerCallback(GCallback callback) {

        Logger.debug(LOG_TAG, "Perf_register: GCallback start.");

        // When the SDK or register switch is off, the call returns without registering or
        // reporting.
        if ((!SdkSwitches.isSdkOpen()) || (!SdkSwitches.isRegisterOpen())) {
            Logger.debug(LOG_TAG, "Perf_register2: register func is not open. ");
            return;
        }

        HashMap<String, String> reportMap = new HashMap<>();
        if (fpsChecker != null) {
            // The FPS strategy receives the callback only if it already exists, so this must run
            // after init for it to get effect-level changes.
            fpsChecker.setCallback(callback);
        }
        ResultCode rtn = VmpHandler.getInstance().registerCallback(callback);
        // The VmpHandler registration result is reported under "result".
        reportMap.put("result", rtn.getMessage());
        ReportUploader.reportRegisterResult(reportMap);
    }

    // Register GCallbackStr
    public void registerCallback(GCallbackStr callback) {

        // Maps numeric levels to names: 0 is HIGH, 1 is MIDDLE, 2 is LOW, and any other value,
        // such as 3 or -1, becomes DEFAULT.
        GCallback levelCallback = new GCallback() {
            @Override
            public void changeSpecialEffects(int level) {
                String levelStr = "";
                if (level == 2) {
                    levelStr = "LOW";
                } else if (level == 1) {
                    levelStr = "MIDDLE";
                } else if (level == 0) {
                    levelStr = "HIGH";
                } else {
                    levelStr = "DEFAULT";
                }
                callback.changeSpecialEffects(levelStr);
            }
        };
        registerCallback(levelCallback);
    }

    // Register VmpCallback for Unity
    public void registerCallbackForUnity() {

        Logger.debug(LOG_TAG, "Perf_register: register VmpCallback for Unity. ");

        // Sends system info to Unity through EngineHelper.
        VmpCallback callback = new VmpCallback() {
            @Override
            public void notifySystemInfo(String info) {
                EngineHelper.sendToUnity(info);
            }
        };
        registerCallback(callback);
    }

    // Register VmpCallback
    public void registerCallback(VmpCallback callback) {

        Logger.debug(LOG_TAG, "Perf_register: VmpCallback start.");

        // Wraps the given callback so that a null one is ignored at call time, not passed on to
        // VmpHandler or the transceiver.
        VmpCallback nullSafeCallback = new VmpCallback() {
            @Override
            public void notifySystemInfo(String rateAndOrientation)
            {
                if (callback != null) {
                    callback.notifySystemInfo(rateAndOrientation);
                }
            }
        };

        // Registration with VmpHandler and with the transceiver use separate switches, so one call
        // may do either, both or neither.
        if ((!SdkSwitches.isSdkOpen()) || (!SdkSwitches.isRegisterOpen())) {
            Logger.debug(LOG_TAG, "Perf_register: register func is not open. ");
        } else {
            HashMap<String, String> reportMap = new HashMap<>();
            ResultCode rtn = VmpHandler.getInstance().registerCallback(nullSafeCallback);
            reportMap.put("result", rtn.getMessage());
            ReportUploader.reportRegisterResult(reportMap);
        }

        if ((!SdkSwitches.isSdkOpen()) ||
                (!SdkSwitches.isTransceiverOpen()) ||
                (!SdkSwitches.isTransceiverCallbackOpen())) {
            Logger.debug(LOG_TAG, "Perf_register: Transceiver callback func is not open. ");
        } else {
            // Transceiver delivery needs the SDK switch plus both transceiver switches.
            TransceiverHelper.getInstance().setCallback(nullSafeCallback);
        }
    }

    // Set log level
    public void setLogAble(boolean flag) {
        // Only true changes the log level, to 7; false leaves the current level as it is.
        if (flag == true) {
            Logger.setLevel(7);
        }
    }

    // Update game information
    public void updateGameInfo(int gameKey, int gameValue) {
        updateGameInfo(gameKey, String.valueOf(gameValue));
    }

    // Update game information
    public void updateGameInfo(int gameKey, String gameValue) {

        // With the SDK switch off, the update is dropped entirely, neither cached nor forwarded.
        if (!SdkSwitches.isSdkOpen()) {
            Logger.debug(LOG_TAG, "Perf_update: 1 sdk func is not open. ");
            return;
        }

        // 更新内存中的 Game Info
        if (!initFinished || 
            (SdkStateHolder.status == CheckStatus.NotCheck) || 
            (SdkStateHolder.status == CheckStatus.CheckNow)) {
            // The value is cached in SdkSwitches only while init has not finished, or while the
            // SdkStateHolder status is NotCheck or CheckNow; afterwards only VmpHandler receives
            // it.
            SdkSwitches.setGameInfo(gameKey, gameValue);
        }

        // Update SDK state handler and callback
        VmpHandler.getInstance().updateGameInfo(gameKey, gameValue);
    }

    /**
     * Set by init once it stops waiting for the init thread, after a timeout too; until then every
     * int-keyed update is cached.
     */
    private boolean initFinished = false;

    /**
     * Float-array updates skip the SdkSwitches cache and go straight to VmpHandler while the SDK
     * switch is on.
     */
    public void updateGameInfo(int gameKey, float[] gameValue) {
        if (!SdkSwitches.isSdkOpen()) {
            Logger.debug(LOG_TAG, "Perf_update: 2 sdk func is not open. ");
            return;
        }
        VmpHandler.getInstance().updateGameInfo(gameKey, gameValue);
    }

    public void updateGameInfo(Context context, String key, String value) {
        // Only the DeviceBind key is handled. Its JSON object's values are read as strings into a
        // map and passed to reportGameUserInfo. Any other key does nothing, and malformed JSON
        // only prints a stack trace.
        switch (key) {
            case "DeviceBind":
                HashMap<String, String> deviceBindingInfos = new HashMap<>();
                try {
                    JSONObject jsonObj = new JSONObject(value);
                    Iterator keys = jsonObj.keys();
                    while (keys.hasNext()) {
                        String tmpKey = (String) keys.next();
                        String tmpValue = jsonObj.getString(tmpKey);
                        deviceBindingInfos.put(tmpKey, tmpValue);
                    }
                    reportGameUserInfo(context, deviceBindingInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public void updateGameInfo(String info, HashMap<String, String> map) {
        // Changes the caller's map in place before reporting it.
        switch (info) {
            case "PreDownload":
                // Missing fields get defaults: BusinessID from SdkSwitches, ErrStage "99",
                // TotalFilecount "1" and ExtractFilecount "1"; values the caller supplied are
                // kept.
                if (!map.containsKey("BusinessID")) {
                    map.put("BusinessID", SdkSwitches.getBusinessId());
                }
                if (!map.containsKey("ErrStage")) {
                    map.put("ErrStage", "99");
                }
                if (!map.containsKey("TotalFilecount")) {
                    map.put("TotalFilecount", "1");
                }
                if (!map.containsKey("ExtractFilecount")) {
                    map.put("ExtractFilecount", "1");
                }
                // Patchfile selects the cloud channel and channel name that are reported; channel
                // id and app version are always overwritten from SdkSwitches.
                String fileName = map.get("Patchfile");

                String cloudId = PredownloadManager.getInstance().getUsedCloudChannel(fileName);
                map.put("UsedCloudChannel", cloudId);

                map.put("ChannelName", String.valueOf(PredownloadManager.getInstance().getChannelName(fileName)));

                map.put("ChannelID", String.valueOf(SdkSwitches.getChannelId()));
                map.put("AppVersion", String.valueOf(SdkSwitches.getAppVersion()));

                ReportUploader.reportPredownload(map);
                break;
            case "61":
            case "62":
            case "63":
                // The case labels ensure a numeric string, so this parse succeeds; for example,
                // "62" reaches RichTapManager as 62.
                int intKey = Integer.parseInt(info);
                RichTapManager.getInstance().handleData(intKey, map);
                break;
            default:
                break;
        }
    }

    // Update game info
    public void updateGameInfo(String info, String data) {
        Logger.debug(LOG_TAG, "Perf_update: key：" + info + " ,value: " + data);

        // Known names map onto integer GameInfoKey updates or onto SdkSwitches setters; unknown
        // names fall to the default branch. A null info throws NullPointerException from the
        // switch.
        switch (info) {
            case "FPS":
                // FPS is sent as text first. If the text is not a float, the float update is
                // skipped but the text update has already gone through. Unlike updateGameInfo(int,
                // float), this path does not pause the report thread.
                updateGameInfo(GameInfoKey.FPS.getKey(), String.valueOf(data));
                try {
                    updateGameInfo(GameInfoKey.FPS.getKey(), new float[]{Float.valueOf(data)});
                } catch (Exception e) {
                    Logger.debug(LOG_TAG, "Perf_update: update fps exception. value：" + data);
                }
                break;
            case "PicQuality":
                updateGameInfo(GameInfoKey.MODEL_LEVEL.getKey(), String.valueOf(data));
                break;
            case "Resolution":
                updateGameInfo(GameInfoKey.HD_MODEL.getKey(), String.valueOf(data));
                break;
            case "MatchState":
                SdkSwitches.setMatchState(String.valueOf(data));
                if (reportThread != null) {
                    // Only "1" and "0" drive the report thread, and only when it exists; any other
                    // value is just stored. "1" resumes the zero-FPS loop and calls onMatchStart,
                    // and "0" pauses it.
                    if (data.equals("1")) {
                        reportThread.resume();
                        SdkSwitches.onMatchStart();
                    }
                    if (data.equals("0")) {
                        reportThread.pause();
                    }
                }
                break;
            case "DynamicSetting":
                SdkSwitches.setDynamicSetting(String.valueOf(data));
                ReportUploader.reportDynamicSetting(data);
                break;
            case "OpenID":
                SdkSwitches.setOpenId(String.valueOf(data));
                // The OpenID is stored before the transceiver is started and OpenIdManager is
                // updated.
                TransceiverHelper.getInstance().start();
                OpenIdManager.getInstance().update();
                break;
            case "AppID":
                SdkSwitches.setAppId(String.valueOf(data));
                break;
            case "ChannelID":
                SdkSwitches.setChannelId(String.valueOf(data));
                break;
            case "MapID":
                SdkSwitches.setMapId(String.valueOf(data));
                break;
            case "UserCount":
                updateGameInfo(GameInfoKey.USERS_COUNT.getKey(), String.valueOf(data));
                break;
            case "MobileType":
                // Boolean.valueOf gives true only for "true", in any letter case; any other text,
                // "1" included, sets false.
                SdkSwitches.setMobileType(Boolean.valueOf(data).booleanValue());
                break;
            case "apmKey":
            case "ApmKey":
                // The key is always stored, but it reaches VmpHandler only while the SDK switch is
                // on.
                SdkSwitches.setApmKey(String.valueOf(data));
                if (SdkSwitches.isSdkOpen()) {
                    VmpHandler.getInstance().setApmKey(String.valueOf(data));
                }
                break;
            case "Transceiver":
                TransceiverHelper.getInstance().handleData(info, data);
                break;
            case "GPU":
                SdkSwitches.setGpuInfo(String.valueOf(data));
                break;
            case "HighFrameMode": {
                updateGameInfo(GameInfoKey.FPS_TARGET.getKey(), String.valueOf(data));
                break;
            }
            case "FpsDirty":
                SdkSwitches.setFpsDirty(String.valueOf(data));
                updateGameInfo(GameInfoKey.ROLE_STATUS.getKey(), String.valueOf(data));
                break;
            case "MultiGameData":
                // Every JSON key must be an integer string. One non-numeric key throws out of the
                // loop and nothing is forwarded; for example, {"5":"a","x":"b"} sends neither
                // entry.
                HashMap<Object, String> paramsMap = new HashMap<>();
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    Iterator keys = jsonObj.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = jsonObj.getString(key);
                        int intKey = Integer.parseInt(key);
                        paramsMap.put(intKey, value);
                    }
                    updateGameInfo(paramsMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "PreDownload":
                // Turns the JSON object into a string map and hands it to the map overload, which
                // fills defaults and reports it.
                HashMap<String, String> predownMap = new HashMap<>();
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    Iterator keys = jsonObj.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = jsonObj.getString(key);
                        predownMap.put(key, value);
                    }
                    updateGameInfo("PreDownload", predownMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "61":
            case "62":
            case "63": {
                // The JSON fields become a string map for the map overload, which passes the
                // numeric key on to RichTapManager.
                HashMap<String, String> richtapMap = new HashMap<>();
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    Iterator keys = jsonObj.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = jsonObj.getString(key);
                        richtapMap.put(key, value);
                    }
                    updateGameInfo(info, richtapMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case "DeviceBind": {
                HashMap<String, String> deviceBindingInfos = new HashMap<>();
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    Iterator keys = jsonObj.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = jsonObj.getString(key);
                        deviceBindingInfos.put(key, value);
                    }

                    // Unlike the Context overload, this path uses the application context stored
                    // by the init thread; if none is held, it only logs.
                    Context appContext = AppContextHolder.getAppContext();
                    if (appContext != null) {
                        reportGameUserInfo(appContext, deviceBindingInfos);
                    } else {
                        Logger.debug(LOG_TAG, "DeviceBind: get app context failed.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case "framedelay": {
                FrameDelayManager.getInstance().update(info, data);
                break;
            }
            case "CleanPDFiles": {
                PredownloadManager.getInstance().cleanFiles();
                break;
            }
            default:
                Logger.debug(LOG_TAG, "Perf_update: can not find string key: " + info);

                Logger.debug(LOG_TAG, "Perf_update: start to convert string to int. ");
                try {
                    // A numeric name becomes an integer-key update; for example, "12" calls
                    // updateGameInfo(12, data). A name that does not parse, such as "Weather", is
                    // kept as custom game info.
                    int intKey = Integer.parseInt(info);
                    updateGameInfo(intKey, String.valueOf(data));
                } catch (Exception e) {
                    Logger.debug(LOG_TAG, "Perf_update: can not parse string key to int. key: " + info);

                    SdkSwitches.setCustomGameInfo(info, String.valueOf(data));
                }
                break;
        }
    }

    // Update game info
    public void updateGameInfo(HashMap<Object, String> map) {

        if (!SdkSwitches.isSdkOpen()) {
            Logger.debug(LOG_TAG, "Perf_update: 3 sdk func is not open. ");
            return;
        }

        // 更新内存中的 Game Info
        if (!initFinished || 
            (SdkStateHolder.status == CheckStatus.NotCheck) || 
            (SdkStateHolder.status == CheckStatus.CheckNow)) {
            // Same cache window as the single-key overload, but only entries whose key is a Number
            // are cached, converted with intValue; every entry, numeric or not, still goes to
            // VmpHandler.
            for (Map.Entry<Object, String> entry : map.entrySet()) {
                if (entry.getKey() instanceof Number) {
                    SdkSwitches.setGameInfo(((Number) entry.getKey()).intValue(), entry.getValue());
                }
            }
        }
        // Update SDK state handler and callback
        VmpHandler.getInstance().updateGameInfo(map);
    }

    // Post fps score
    public void postGameMatchFPS(int key, ArrayList<Float> fpsList) {
        Logger.debug(LOG_TAG, "Perf_fps: start check fps score. ");
        // The list is reported only with the report switch on. It is scored only when the FPS
        // strategy switch is on, fpsChecker exists and canCheck allows it. A scoring exception is
        // caught and logged.
        if (SdkSwitches.isSdkOpen()) {
            if (SdkSwitches.isReportOpen()) {
                ReportUploader.reportFpsList(fpsList);
            }
            // 上报 FPS 评分
            if (SdkSwitches.isFpsStrategyOpen() && fpsChecker != null) {
                if (fpsChecker.canCheck()) {
                    try {
                        fpsChecker.checkFpsScore(key, fpsList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.debug(LOG_TAG, "Perf_post: check fps score exception. ");
                    }
                }
            }
        }
    }

    // Get SDK type
    public String getSdkType() {
        return SdkStateHolder.sdkType.getName();
    }

    // Get apm vmp number
    public String getVmpNumber() {
        return ReportUploader.getVmpNumber();
    }

    // Get SDK version name
    public String getVersionName() {
        return "1.4.4.1.425";
    }

    // Get SDK version code
    public int getVersionCode() {
        return 44;
    }

    // For Game user info report
    public void reportGameUserInfo(Context context, HashMap<String, String> paramMap) {

        Logger.debug(LOG_TAG, "Perf_userinfo: reportGameUserInfo start.");

        // Does nothing unless user info reporting is switched on; failures are only logged.
        if (SdkSwitches.isUserInfoReportOpen()) {
            try {
                IdHelper.reportUserInfo(context, paramMap);
            } catch (Exception e) {
                Logger.debug(LOG_TAG, "Perf_userinfo: report user info exception. ");
            }
        }
    }

    /**
     * Body of the tgpa_init thread started by init. The application context is stored and
     * reporting initialized before any other step. Then initCoreModules runs, followed by each
     * optional feature in a fixed order.
     */
    class InitRunnable implements Runnable {

        private Context context;

        public InitRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                Context context = this.context;
                // Set context
                AppContextHolder.setAppContext(context);

                ReportManager.init();

                ReportUploader.initReport();

                // A null context skips every module and records CONTEXT_IS_NULL, though the
                // context holder and reporting have already been set.
                if (context != null) {
                    // Store bugly info
                    storeBuglySdkInfo(context);

                    initCoreModules(context);

                    FunctionInitializer.init();

                    // 通过开关启动上报线程
                    startReportThread();

                    // SDK opt check
                    startOptCheck(context);

                    // SDK strategy check for Fps
                    startFpsStrategy();

                    // start transceiver
                    TransceiverHelper.getInstance().start();

                    // Get device unique id
                    checkDeviceId();

                    // Check device true or fake
                    startDeviceCheck(context);

                    // Check predownloading file
                    checkPredownFile();

                    // Init for richtap
                    initRichTap(context);

                } else {
                    initResult = ResultCode.CONTEXT_IS_NULL;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.debug(LOG_TAG, "Perf_init: init exception.");
                initResult = ResultCode.REALLY_INIT_EXCEPTION;
            } finally {
                FunctionInitializer.init();
            }
        }
    }

    // Init vmp SDK
    public void init(Context context) {

        Logger.info(LOG_TAG, "Perf_init: start. tgpa sdk version name: " + "1.4.4.1.425");

        // 上报初始化结果
        HashMap<String, String> initMap = new HashMap<>();
        long initStart = System.currentTimeMillis();
        long initRuntime = 0L;

        // The caller is blocked while the init work runs on a separate named thread.
        Thread initThread = new Thread(new InitRunnable(context), "tgpa_init");
        initThread.start();

        // Polls every 10 ms and counts sleep time rather than wall time, so the limit is about
        // 5000 ms of sleeping. Past it, the thread is interrupted and the result set to
        // INIT_THREAD_TIMEOUT. An interrupt does not force the thread to stop, so its steps may
        // keep running after init returns.
        int timeout = 5000;
        int waitCount = 0;
        while (initThread.isAlive()) {
            if (waitCount >= timeout) {
              initThread.interrupt();
              initResult = ResultCode.INIT_THREAD_TIMEOUT;
              break;
            }
            android.os.SystemClock.sleep(10);
            waitCount += 10;
        }

        // 上报初始化运行结果
        try {
            // initFinished becomes true on both success and timeout; from here the updateGameInfo
            // cache depends only on SdkStateHolder status.
            initFinished = true;

            // run_time is the wall time in milliseconds from thread start to this point, reported
            // with the result message and code.
            initRuntime = System.currentTimeMillis() - initStart;
            Logger.info(LOG_TAG, "Perf_init: init thread run time: " + initRuntime);
            initMap.put("run_time", String.valueOf(initRuntime));
            initMap.put("result", initResult.getMessage());
            ReportUploader.reportInitResult("1.4.4.1.425", initResult.getCode(), initMap);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(LOG_TAG, "Perf_init: init exception at last. ");
        }

        // For notch info
        reportNotchInfo(context);
    }

    // Init vmp SDK
    public void init(Context context, String info) {
        // Records the engine type and stores the context in EngineHelper before the common init
        // runs.
        SdkSwitches.setEngineType(info);
        EngineHelper.setContext(context);
        init(context);
    }
}
