/*
 * Defines the contract for a configuration strategy: subclasses decide whether the module as a
 * whole and each named feature switch are enabled, while reading typed configuration values is
 * fixed here. Every getter is final and hands the item key and a caller-supplied fallback to the
 * matching GPMNativeHelper lookup, returning its answer unchanged. The values therefore live on
 * the native side, and the class itself keeps no state.
 */
package com.tencent.gcloud.gpm.template;

import com.tencent.gcloud.gpm.jni.GPMNativeHelper;

//CC服务接口模板
public abstract class CCStrategyTemplate {
    /**
     * Names of feature switches, kept as shared string constants that nothing in this class reads.
     * The value strings do not always match the identifiers: FEATURE_LAUNCHMSG holds "LAUNCH_MSG",
     * for example, so compare against the value rather than the constant's name.
     */
    public final static String FEATURE_SAVE_FPS = "SAVE_FPS";
    public final static String FEATURE_SET_QUALITY = "SET_QUALITY";

    public final static String FEATURE_INIT = "INIT";
    public final static String FEATURE_POST_VALUE_XX = "POST_VALUE_XX";
    public final static String FEATURE_LAUNCHMSG = "LAUNCH_MSG";
    public final static String FEATURE_LIFECYCLE = "LIFECYCLE";
    public final static String FEATURE_CHECK_DECLS_BY_QCC = "CHECK_DECLS_BY_QCC";
    public final static String FEATURE_CHECK_DECLS_BY_QCC_SYNC = "CHECK_DECLS_BY_QCC_SYNC";
    public final static String FEATURE_LOCAL_SETTLE = "LOCAL_SETTLE";
    public final static String FEATURE_DEF_DCLS = "DEF_DCLS";
    public final static String FEATURE_POST_STEP_EVENT = "POST_STEP_EVENT";
    public final static String FEATURE_POST_EVENT = "POST_EVENT";
    public final static String FEATURE_POST_NETWORK_LATENCY = "POST_NETWORK_LATENCY";
    public final static String FEATURE_SET_OPENID = "SET_OPENID";
    public final static String FEATURE_TAG_FUNC = "TAG_FUNC";
    public final static String FEATURE_MARK_LEVEL_LOAD = "MARK_LEVEL_LOAD";
    public final static String FEATURE_MARK_LEVEL_LOAD_COMPLETED = "MARK_LEVEL_LOAD_COMPLETED";
    public final static String FEATURE_MARK_LEVEL_FIN = "MARK_LEVEL_FIN";
    public final static String FEATURE_POST_TRACK_STATE = "POST_TRACK_STATE";
    public final static String FEATURE_POST_FRAME = "POST_FRAME";
    public final static String FEATURE_DETECH_IN_TIMEOUT = "DETECH_IN_TIMEOUT";
    public final static String FEATURE_EXTERNAL_FLASH = "EXTERNAL_FLASH";
    public final static String FEATURE_SET_SERVERINFO = "SET_SERVERINFO";
    public final static String FEATURE_BOARDCAST_RECEIVER = "BOARDCAST_RECEIVER";
    public final static String FEATURE_SET_VERSION_IDEN = "SET_VERSION_IDEN";
    public final static String FEATURE_ENABLED_DEBUG_MODE = "ENABLED_DEBUG_MODE";

    /**
     * 模块是否启用
     *
     * @return 模块是否启用
     */
    public abstract boolean checkModuleEnabled();

    /**
     * 检查某分开配置项开关
     *
     * @param item
     * @return 配置开关状态
     */
    public abstract boolean isFeatureEnabled(String item);

    /**
     * The typed getters cannot be overridden. A subclass can change which switches count as on,
     * but not how values are fetched. What comes back when the native side lacks an item is
     * decided there, with defaultValue supplied as the caller's fallback.
     */
    public final int getInt(String item, int defaultValue) {
        return GPMNativeHelper.getIntByCCService(item, defaultValue);
    }

    public final long getLong(String item, long defaultValue) {
        return GPMNativeHelper.getLongByCCService(item, defaultValue);
    }

    public final double getDouble(String item, double defaultValue) {
        return GPMNativeHelper.getDoubleByCCService(item, defaultValue);
    }

    public final boolean getBool(String item, boolean defaultValue) {
        return GPMNativeHelper.getBoolByCCService(item, defaultValue);
    }

    public final String getString(String item, String key2, String defaultValue) {
        return GPMNativeHelper.getStringByCCService(item, defaultValue);
    }
}
