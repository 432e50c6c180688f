/*
 * Holds a table of remotely controlled settings. Each setting is a ConfigItem that pairs a string
 * key with a default value and a current value, published as a static field so other code reads it
 * directly. update takes a map of raw strings keyed by those names and, item by item, sets each
 * current value from its map entry or resets it to the default. After that pass it copies the map
 * into a JSON string on AppInfo, then applies a few side effects: the wait limit, debug mode, the
 * stored TCP choice and the logcat buffer size. The singleton carries no state of its own, so a
 * key missing from a later map sends its item back to the default.
 */
package com.dravovik.crashsight.proguard;

import com.dravovik.crashsight.crashreport.CrashReport;
import com.dravovik.crashsight.crashreport.common.info.AppInfo;
import com.dravovik.crashsight.crashreport.crash.CrashSettings;

import java.util.Map;

import org.json.JSONObject;

/**
 * 如果需要添加新的云控项，添加的步骤如下：确定汇报字段名，定义key；确定key对用的默认值；定义云控变量；将该变量加入到StrategyConfig的update接口中；
 */
public final class StrategyConfig {
    public static final ConfigItem<Boolean> crashSightDisable = new ConfigItem<>("KEY_CRASHSIGHT_DISABLE", false);

    public static final ConfigItem<Boolean> flag29 = new ConfigItem<>("B29", false);

    public static final ConfigItem<Boolean> sigkillEnable = new ConfigItem<>("AOS_KEY_SIGKILL_ENABLE", false);

    public static final ConfigItem<Boolean> flag30 = new ConfigItem<>("B30", true);

    public static final ConfigItem<Boolean> flag31 = new ConfigItem<>("B31", false);

    public static final ConfigItem<Boolean> flag32 = new ConfigItem<>("B32", false);

    public static final ConfigItem<Boolean> smallestDumpEnable = new ConfigItem<>("AOS_KEY_SMALLEST_DUMP_ENABLE", false);

    public static final ConfigItem<Boolean> abortMsgEnable = new ConfigItem<>("AOS_KEY_ABORT_MSG_ENABLE", false);

    public static final ConfigItem<Boolean> lrtraceEnable = new ConfigItem<>("AOS_KEY_LRTRACE_ENABLE", false);

    public static final ConfigItem<Boolean> moduleNameOmit = new ConfigItem<>("AOS_KEY_MODULE_NAME_OMIT", false);

    public static final ConfigItem<Integer> routineIntervalInSec = new ConfigItem<>("AOS_KEY_ROUTINE_INTERVAL_IN_SEC", 2);

    public static final ConfigItem<Integer> trimMemoryLevelIntervalInSec = new ConfigItem<>("AOS_KEY_TRIM_MEMORY_LEVEL_INTERVAL_IN_SEC", 2);

    public static final ConfigItem<Boolean> handleAnrSigQuitEnable = new ConfigItem<>("AOS_KEY_HANDLE_ANR_SIG_QUIT_ENABLE", true);

    public static final ConfigItem<Integer> dumpMemoryInfoMaxCount = new ConfigItem<>("AOS_KEY_DUMP_MEMORY_INFO_MAX_COUNT", 30);

    public static final ConfigItem<Boolean> anrEnable = new ConfigItem<>("AOS_KEY_ANR_ENABLE", true);

    public static final ConfigItem<Boolean> anrDumpNative = new ConfigItem<>("AOS_KEY_ANR_DUMP_NATIVE", false);

    public static final ConfigItem<Boolean> anrCheckState = new ConfigItem<>("AOS_KEY_ANR_CHECK_STATE", true);

    public static final ConfigItem<Integer> anrCheckMsgTime = new ConfigItem<>("AOS_KEY_ANR_CHECK_MSG_TIME", 10);

    public static final ConfigItem<Boolean> anrWatchdogEnable = new ConfigItem<>("AOS_KEY_ANR_WATCHDOG_ENABLE", false);

    public static final ConfigItem<Boolean> enableAsyncReportException = new ConfigItem<>("AOS_KEY_ENABLE_ASYNC_REPORT_EXCEPTION", true);

    /**
     * An int item's default is used as-is whenever its key is absent. Only a present key goes
     * through Integer.parseInt.
     */
    public static final ConfigItem<Integer> callbackType = new ConfigItem<>("AOS_KEY_CALLBACK_TYPE", 0x3f);

    public static final ConfigItem<Boolean> generateCrashMinidump = new ConfigItem<>("AOS_KEY_GENERATE_CRASH_MINIDUMP", false);

    /**
     * The default evaluates to 3 * 1024 * 1024 = 3145728. A configured value replaces it verbatim,
     * with no scaling.
     */
    public static final ConfigItem<Integer> maxMinidumpFileSize = new ConfigItem<>("AOS_KEY_MAX_MINIDUMP_FILE_SIZE", 3 * 1024 * 1024);

    public static final ConfigItem<Boolean> enableCrashUploadAttachment = new ConfigItem<>("AOS_KEY_ENABLE_CRASH_UPLOAD_ATTACHMENT", true);

    public static final ConfigItem<Integer> crashUploadAttachmentRetryFileNum = new ConfigItem<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_RETRY_FILE_NUM", 1);

    public static final ConfigItem<Integer> crashUploadAttachmentTimeout = new ConfigItem<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_TIMEOUT", 15000);

    public static final ConfigItem<Integer> crashUploadAttachmentNetworkType = new ConfigItem<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_NETWORK_TYPE", 0);

    public static final ConfigItem<Integer> crashUploadAttachmentSize = new ConfigItem<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_SIZE", 10);

    public static final ConfigItem<Integer> crashUploadAttachmentBlockSize = new ConfigItem<>("AOS_KEY_CRASH_UPLOAD_ATTACHMENT_BLOCK_SIZE", 1);

    public static final ConfigItem<Boolean> crashUploadIsTruncateAttachment = new ConfigItem<>("AOS_KEY_CRASH_UPLOAD_IS_TRUNCATE_ATTACHMENT", false);

    /**
     * These string items default to null. Readers get null until the map carries the key, and get
     * null again after any update whose map lacks it.
     */
    public static final ConfigItem<String> singleCrashUploadAttachmentAppId = new ConfigItem<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_APP_ID", null);

    public static final ConfigItem<String> singleCrashUploadAttachmentAppVersion = new ConfigItem<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_APP_VERSION", null);

    public static final ConfigItem<String> singleCrashUploadAttachmentExpUid = new ConfigItem<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_EXP_UID", null);

    public static final ConfigItem<String> singleCrashUploadAttachmentPath = new ConfigItem<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_PATH", null);

    public static final ConfigItem<Boolean> singleCrashUploadAttachmentForce = new ConfigItem<>("AOS_KEY_SINGLE_CRASH_UPLOAD_ATTACHMENT_FORCE", false);

    public static final ConfigItem<Boolean> enableLogStatics = new ConfigItem<>("AOS_KEY_ENABLE_LOG_STATICS", true);

    public static final ConfigItem<Integer> logStaticsInterval = new ConfigItem<>("AOS_KEY_LOG_STATICS_INTERVAL", 0);

    public static final ConfigItem<Boolean> userErrorReportEnable = new ConfigItem<>("AOS_KEY_USER_ERROR_REPORT_ENABLE", true);

    public static final ConfigItem<Boolean> mergeImprove = new ConfigItem<>("AOS_KEY_MERGE_IMPROVE", true);

    /**
     * Kept private because only update reads it, to hand the limit to UserErrorReporter after the
     * apply pass. Outside code sees the effect through the reporter, not this field.
     */
    private static ConfigItem<Integer> uploadErrorMaxWaitNum = new ConfigItem<>("AOS_KEY_UPLOAD_ERROR_MAX_WAIT_NUM", 1000);

    public static final ConfigItem<Integer> uploadErrorDropThreshold = new ConfigItem<>("AOS_KEY_UPLOAD_ERROR_DROP_THRESHOLD", 0);

    public static final ConfigItem<Integer> uploadErrorStackHashMapSize = new ConfigItem<>("AOS_KEY_UPLOAD_ERROR_STACK_HASH_MAP_SIZE", 200);

    /**
     * String-array items are filled by splitting on ";", so "a;b" becomes {"a","b"}. Because
     * String.split drops trailing empty strings, "a;b;" also gives {"a","b"}. With no key the
     * value is null.
     */
    public static final ConfigItem<String[]> uploadErrorDisableType = new ConfigItem<>("AOS_KEY_UPLOAD_ERROR_DISABLE_TYPE", null);

    private static ConfigItem<Boolean> uploadErrorKeepUploadedMergeRecord = new ConfigItem<>("AOS_KEY_UPLOAD_ERROR_KEEP_UPLOADED_MERGE_RECORD", false);

    public static final ConfigItem<Integer> uploadErrorMapFlushInterval = new ConfigItem<>("AOS_KEY_UPLOAD_ERROR_MAP_FLUSH_INTERVAL", 5);

    public static final ConfigItem<Integer> uploadErrorHashFlushTimes = new ConfigItem<>("AOS_KEY_UPLOAD_ERROR_HASH_FLUSH_TIMES", 20);

    public static final ConfigItem<Integer> uploadErrorHashFlushInterval = new ConfigItem<>("AOS_KEY_UPLOAD_ERROR_HASH_FLUSH_INTERVAL", 2);

    public static final ConfigItem<String> crashFilter = new ConfigItem<>("AOS_KEY_CRASH_FILTER", null);

    public static final ConfigItem<String> crashRegularFilter = new ConfigItem<>("AOS_KEY_CRASH_REGULAR_FILTER", null);

    public static final ConfigItem<Integer> callbackMaxTime = new ConfigItem<>("AOS_KEY_CALLBACK_MAX_TIME", -1);

    public static final ConfigItem<Boolean> disableLogcat = new ConfigItem<>("AOS_KEY_DISABLE_LOGCAT", false);

    /**
     * Private because its only effect is in update. There, true calls CrashReport.setDebug(true).
     */
    private static ConfigItem<Boolean> forceDebug = new ConfigItem<>("AOS_KEY_FORCE_DEBUG", false);

    public static final ConfigItem<Boolean> enableErrorUploadFrequencyControl = new ConfigItem<>("AOS_KEY_ENABLE_ERROR_UPLOAD_FREQUENCY_CONTROL", false);

    public static final ConfigItem<Integer> errorUploadFrequency = new ConfigItem<>("AOS_KEY_ERROR_UPLOAD_FREQUENCY", 10);

    public static final ConfigItem<Boolean> uploadFd = new ConfigItem<>("AOS_KEY_UPLOAD_FD", false);

    public static final ConfigItem<Boolean> uploadStackSize = new ConfigItem<>("AOS_KEY_UPLOAD_STACK_SIZE", false);

    public static final ConfigItem<Integer> logcatBufferSize = new ConfigItem<>("AOS_KEY_LOGCAT_BUFFER_SIZE", 0);

    public static final ConfigItem<Boolean> isEnableErrorUploadAttachment = new ConfigItem<>("AOS_KEY_IS_ENABLE_ERROR_UPLOAD_ATTACHMENT", false);

    public static final ConfigItem<Integer> errorUploadAttachmentInterval = new ConfigItem<>("AOS_KEY_ERROR_UPLOAD_ATTACHMENT_INTERVAL", 60);

    public static final ConfigItem<Integer> maxCustomErrorTypes = new ConfigItem<>("AOS_KEY_MAX_CUSTOM_ERROR_TYPES", 10);

    public static final ConfigItem<Integer> backgroundAnrDumpType = new ConfigItem<>("AOS_KEY_BACKGROUND_ANR_DUMP_TYPE", 0);

    public static final ConfigItem<Boolean> enableGwpAsan = new ConfigItem<>("AOS_KEY_ENABLE_GWP_ASAN", false);

    public static final ConfigItem<Boolean> enableMte = new ConfigItem<>("AOS_KEY_ENABLE_MTE", false);

    public static final ConfigItem<Boolean> enableJavaStack = new ConfigItem<>("AOS_KEY_ENABLE_JAVA_STACK", true);

    public static final ConfigItem<Boolean> enableUploadMemoryNearRegister = new ConfigItem<>("AOS_KEY_ENABLE_UPLOAD_MEMORY_NEAR_REGISTER", true);

    /**
     * Read only by update. A value of 1 or 2 is persisted to DataStore; any other value, including
     * the default 0, writes nothing.
     */
    private static ConfigItem<Integer> useTcp = new ConfigItem<>("AOS_KEY_USE_TCP", 0);

    public static final ConfigItem<Boolean> anrTraceGetUuid = new ConfigItem<>("AOS_KEY_ANR_TRACE_GET_UUID", true);

    public static final ConfigItem<Integer> fdMonitorInterval = new ConfigItem<>("AOS_KEY_FD_MONITOR_INTERVAL", 0);

    public static final ConfigItem<Integer> fdMonitorLimit = new ConfigItem<>("AOS_KEY_FD_MONITOR_LIMIT", 0);

    public static final ConfigItem<Integer> fdMonitorDumpType = new ConfigItem<>("AOS_KEY_FD_MONITOR_DUMP_TYPE", -1);

    public static final ConfigItem<String[]> bufferMapsSoNames = new ConfigItem<>("AOS_KEY_BUFFER_MAPS_SO_NAMES", null);

    /**
     * Returns the single instance created in the static initializer. Field initializers run in
     * textual order, so every ConfigItem already exists by the time that instance is built.
     */
    public final static StrategyConfig getInstance() {
        return instance;
    }

    private static StrategyConfig instance = new StrategyConfig();

    /**
     * Falls back to the default when the map is null or empty, or the item has no key. Otherwise
     * only the exact string "1" yields true; "true", "yes" or "0" all yield false. An absent key
     * keeps the default, so anrEnable (default true) stays true when missing but becomes false for
     * "0".
     */
    private static void applyBooleanConfig(Map<String, String> customerConfig, ConfigItem<Boolean> mapping) {
        if (customerConfig == null || customerConfig.size() == 0 || mapping.getKey() == null) {
            mapping.setValue(mapping.getDefaultValue());
            return;
        }
        String tmpConf = customerConfig.get(mapping.getKey());
        // equals is case-sensitive and compares the whole string, so " 1" or "1 " counts as false.
        mapping.setValue(tmpConf != null ? tmpConf.equals("1") : mapping.getDefaultValue());
    }

    /**
     * Same fallback rules as the boolean case. A present value is parsed as a decimal int, so "30"
     * gives 30. Strings such as "0x10", "3.5" or " 5" make parseInt throw NumberFormatException.
     * That exception escapes update, leaving the items applied before it changed and every later
     * item untouched.
     */
    private static void applyIntConfig(Map<String, String> customerConfig, ConfigItem<Integer> mapping) {
        if (customerConfig == null || customerConfig.size() == 0 || mapping.getKey() == null) {
            mapping.setValue(mapping.getDefaultValue());
            return;
        }
        String tmpConf = customerConfig.get(mapping.getKey());
        mapping.setValue(tmpConf != null ? Integer.parseInt(tmpConf) : mapping.getDefaultValue());
    }

    /**
     * Copies the mapped string unchanged. No trimming or validation happens, so whatever the map
     * holds becomes the value.
     */
    private static void applyStringConfig(Map<String, String> customerConfig, ConfigItem<String> mapping) {
        if (customerConfig == null || customerConfig.size() == 0 || mapping.getKey() == null) {
            mapping.setValue(mapping.getDefaultValue());
            return;
        }
        String tmpConf = customerConfig.get(mapping.getKey());
        mapping.setValue(tmpConf != null ? tmpConf : mapping.getDefaultValue());
    }

    /**
     * Splits the raw string with ";" as a regular expression. A value with no ";" becomes a
     * one-element array holding the whole string.
     */
    private static void applyStringArrayConfig(Map<String, String> customerConfig, ConfigItem<String[]> mapping) {
        if (customerConfig == null || customerConfig.size() == 0 || mapping.getKey() == null) {
            mapping.setValue(mapping.getDefaultValue());
            return;
        }
        String tmpConf = customerConfig.get(mapping.getKey());
        mapping.setValue(tmpConf != null ? tmpConf.split(";") : mapping.getDefaultValue());
    }

    /**
     * Runs in two phases. First every item is rewritten from the map. Then side effects that read
     * the new values fire. The side effects must come after the apply calls, otherwise they would
     * act on the previous values. A null or empty map resets all items to their defaults. A null
     * map also skips the JSON snapshot; an empty map still writes an empty JSON object.
     */
    public final void update(Map<String, String> customerConfig) {
        applyBooleanConfig(customerConfig, crashSightDisable);
        applyBooleanConfig(customerConfig, flag29);
        applyBooleanConfig(customerConfig, sigkillEnable);
        applyBooleanConfig(customerConfig, flag30);
        applyBooleanConfig(customerConfig, flag31);
        applyBooleanConfig(customerConfig, flag32);
        applyBooleanConfig(customerConfig, smallestDumpEnable);
        applyBooleanConfig(customerConfig, abortMsgEnable);
        applyBooleanConfig(customerConfig, lrtraceEnable);
        applyIntConfig(customerConfig, routineIntervalInSec);
        applyIntConfig(customerConfig, trimMemoryLevelIntervalInSec);
        applyIntConfig(customerConfig, dumpMemoryInfoMaxCount);
        applyBooleanConfig(customerConfig, moduleNameOmit);
        applyBooleanConfig(customerConfig, anrEnable);
        applyBooleanConfig(customerConfig, handleAnrSigQuitEnable);
        applyBooleanConfig(customerConfig, anrWatchdogEnable);
        applyBooleanConfig(customerConfig, anrCheckState);
        applyBooleanConfig(customerConfig, anrDumpNative);
        applyIntConfig(customerConfig, anrCheckMsgTime);
        applyBooleanConfig(customerConfig, enableAsyncReportException);
        applyIntConfig(customerConfig, callbackType);
        applyBooleanConfig(customerConfig, enableCrashUploadAttachment);
        applyIntConfig(customerConfig, crashUploadAttachmentRetryFileNum);
        applyIntConfig(customerConfig, crashUploadAttachmentTimeout);
        applyIntConfig(customerConfig, crashUploadAttachmentNetworkType);
        applyIntConfig(customerConfig, crashUploadAttachmentSize);
        applyIntConfig(customerConfig, crashUploadAttachmentBlockSize);
        applyBooleanConfig(customerConfig, crashUploadIsTruncateAttachment);
        applyStringConfig(customerConfig, singleCrashUploadAttachmentAppId);
        applyStringConfig(customerConfig, singleCrashUploadAttachmentAppVersion);
        applyStringConfig(customerConfig, singleCrashUploadAttachmentExpUid);
        applyStringConfig(customerConfig, singleCrashUploadAttachmentPath);
        applyBooleanConfig(customerConfig, singleCrashUploadAttachmentForce);
        applyBooleanConfig(customerConfig, enableLogStatics);
        applyIntConfig(customerConfig, logStaticsInterval);

        // The error-upload items below follow the same per-type rules as above. Their order
        // matters only in that a parse failure stops the pass at that point.
        applyBooleanConfig(customerConfig, userErrorReportEnable);
        applyBooleanConfig(customerConfig, mergeImprove);
        applyIntConfig(customerConfig, uploadErrorMaxWaitNum);
        applyIntConfig(customerConfig, uploadErrorDropThreshold);
        applyIntConfig(customerConfig, uploadErrorStackHashMapSize);
        applyStringArrayConfig(customerConfig, uploadErrorDisableType);
        applyBooleanConfig(customerConfig, uploadErrorKeepUploadedMergeRecord);
        applyIntConfig(customerConfig, uploadErrorMapFlushInterval);
        applyIntConfig(customerConfig, uploadErrorHashFlushTimes);
        applyIntConfig(customerConfig, uploadErrorHashFlushInterval);
        applyStringConfig(customerConfig, crashFilter);
        applyStringConfig(customerConfig, crashRegularFilter);
        applyIntConfig(customerConfig, callbackMaxTime);
        applyBooleanConfig(customerConfig, disableLogcat);
        applyBooleanConfig(customerConfig, forceDebug);
        applyBooleanConfig(customerConfig, enableErrorUploadFrequencyControl);
        applyIntConfig(customerConfig, errorUploadFrequency);
        applyIntConfig(customerConfig, maxCustomErrorTypes);
        applyBooleanConfig(customerConfig, uploadFd);
        applyBooleanConfig(customerConfig, uploadStackSize);
        applyIntConfig(customerConfig, logcatBufferSize);
        applyBooleanConfig(customerConfig, isEnableErrorUploadAttachment);
        applyIntConfig(customerConfig, errorUploadAttachmentInterval);
        applyIntConfig(customerConfig, backgroundAnrDumpType);
        applyBooleanConfig(customerConfig, enableGwpAsan);
        applyBooleanConfig(customerConfig, enableMte);
        applyBooleanConfig(customerConfig, enableJavaStack);
        applyBooleanConfig(customerConfig, generateCrashMinidump);
        applyIntConfig(customerConfig, maxMinidumpFileSize);
        applyBooleanConfig(customerConfig, enableUploadMemoryNearRegister);
        applyIntConfig(customerConfig, useTcp);
        applyBooleanConfig(customerConfig, anrTraceGetUuid);
        applyIntConfig(customerConfig, fdMonitorInterval);
        applyIntConfig(customerConfig, fdMonitorLimit);
        applyIntConfig(customerConfig, fdMonitorDumpType);
        applyStringArrayConfig(customerConfig, bufferMapsSoNames);

        // Only a non-null map is recorded. The snapshot copies every key in the map, including
        // keys that match no item here.
        if (customerConfig != null) {
            AppInfo appInfo = AppInfo.getInstance();
            // If AppInfo has no instance yet, the snapshot is skipped, but the side effects below
            // still run.
            if (appInfo != null) {
                JSONObject json = new JSONObject();
                for (String key : customerConfig.keySet()) {
                    try {
                        // With org.json, putting a null value removes the key, so map entries with
                        // null values are left out of the JSON. A failing put, such as one with a
                        // null key, is logged and only that key is lost.
                        json.put(key, customerConfig.get(key));
                    } catch (Throwable t) {
                        SdkLog.error("strategy json add failed:" + key);
                    }
                }
                // Replaces any earlier snapshot. strategyString always reflects the latest map,
                // not a merge of past maps.
                appInfo.strategyString = json.toString();
                SdkLog.info("strategyStr = " + appInfo.strategyString);
            }
        }

        // Pushed on every update because the reporter holds its own copy of the limit. Without
        // this call, a changed value would never reach it.
        UserErrorReporter.getInstance().setMaxWaitNum(uploadErrorMaxWaitNum.getValue());

        // This step only ever switches debug on. A later update with the flag off does not call
        // setDebug(false), so debug mode stays on once the flag has been set.
        if (forceDebug.getValue()) {
            CrashReport.setDebug(true);
            SdkLog.error("Cloud control opens debug mode!");
        }

        // values 1 and 2 persist the TCP switch as "enable" / "disable"
        if (useTcp.getValue() == 1) {
            // The storage key ends with the app identifier, so each app keeps its own stored
            // choice. If DataStore has no instance, the choice is silently not saved.
            DataStore store = DataStore.getInstance();
            if (store != null) {
                store.saveData(1004, "NOT_USE_TCP_" + AppInfo.getInstance().getIdentifier(), "enable".getBytes(), null, true);
            }
        } else if (useTcp.getValue() == 2) {
            DataStore store = DataStore.getInstance();
            if (store != null) {
                store.saveData(1004, "NOT_USE_TCP_" + AppInfo.getInstance().getIdentifier(), "disable".getBytes(), null, true);
            }
        }

        // Only positive sizes are applied. Zero or a negative value leaves
        // CrashSettings.logcatBufferBytes at whatever it held before, including a size set by an
        // earlier update.
        if (logcatBufferSize.getValue() > 0) {
            // configured value is scaled by 1024
            CrashSettings.logcatBufferBytes = logcatBufferSize.getValue() << 10;
        }
    }

    /**
     * Holds one setting: a fixed key and default, plus a mutable current value. The field is
     * plain, written by update and read directly by callers.
     */
    public static final class ConfigItem<T> {

        private final String key;
        /**
         * The default is never changed. The apply helpers copy it back into value whenever the map
         * lacks the key, so it also acts as the reset value.
         */
        private final T defaultValue;

        private T value;

        public ConfigItem(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
            // The value starts equal to the default, so code that reads an item before any update
            // sees the default.
            this.value = defaultValue;
        }

        public final String getKey() {
            return key;
        }

        public final T getDefaultValue() {
            return defaultValue;
        }

        public final T getValue() {
            return value;
        }

        /**
         * Accepts null. String and string-array items rely on this, since their defaults are null.
         */
        public final void setValue(T value) {
            this.value = value;
        }

    }

}
