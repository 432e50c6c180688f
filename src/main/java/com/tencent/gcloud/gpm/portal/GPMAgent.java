/*
 * Acts as one process-wide front door that forwards each public call to a list of feature modules.
 * Every call is gated twice by the same feature key: first by the global cloud-control strategy,
 * then by each module's own strategy. initContext must run first. It stores the context, fills
 * session and device state, and builds an APM module and a GEM module that share the same session,
 * device helper and report-status helper. It then initializes the two modules in that order. Until
 * the modules exist, every forwarding method does nothing and the two checkDCLS calls return -1.
 */
package com.tencent.gcloud.gpm.portal;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.gcloud.gpm.apm.ApmModule;
import com.tencent.gcloud.gpm.cloudcontrol.APMCCStrategy;
import com.tencent.gcloud.gpm.cloudcontrol.GPMCCStrategy;
import com.tencent.gcloud.gpm.cloudcontrol.GemCCStrategy;
import com.tencent.gcloud.gpm.gem.GemModule;
import com.tencent.gcloud.gpm.jni.GPMNativeHelper;
import com.tencent.gcloud.gpm.messageobserver.GeneralObserver;
import com.tencent.gcloud.gpm.reporter.TDMReportExecStatusHelper;
import com.tencent.gcloud.gpm.template.CCStrategyTemplate;
import com.tencent.gcloud.gpm.template.GPMModuleTemplate;
import com.tencent.gcloud.gpm.utils.DeviceInfoHelper;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Callers normally get the shared instance through getInstance, but the constructor is public as
 * well, so a separately built instance has its own empty module list and its own init flag.
 */
public class GPMAgent {

    /**
     * 单例
     */
    private static volatile GPMAgent sInstance ;

    /**
     * Set once by initContext, and only after all of its rejection checks pass. Before that it is
     * null, which initBuglyShareReport checks for and then skips its write.
     */
    private Context mContext;

    /**
     * 会话相关
     */
    private SessionState mSessionState;

    /**
     * 设备相关
     */
    private DeviceInfoHelper mDeviceInfoHelper;

    /**
     * 管理下设备套件
     */
    private List<GPMModuleTemplate> mSDKKitList = new ArrayList<>();

    /**
     * SDK总控
     */
    private CCStrategyTemplate mCCStrategy = new GPMCCStrategy();

    /**
     * TDM上报状态机Helper
     */
    private TDMReportExecStatusHelper mTdmReporterExecStatusHelper;

    /**
     * context是否已初始化
     */
    private boolean mIsInitContext = false;

    static {
        // Runs once when the class is loaded, before any instance exists, so native methods bound
        // to this library can resolve. If the library cannot be found, class initialization fails
        // with UnsatisfiedLinkError and the agent cannot be used at all.
        System.loadLibrary("GPM");
    }

    /**
     * Only fetches the report-status helper. All other setup waits for initContext, so a new
     * instance starts with no modules and every forwarding call is a no-op.
     */
    public GPMAgent(){
        //设置TDM上报工具状态
        this.mTdmReporterExecStatusHelper = TDMReportExecStatusHelper.getInstance();
    }

    public static GPMAgent getInstance() {
        // The first check runs without the lock so that calls after creation stay cheap. Because
        // sInstance is volatile, other threads see a fully built object.
        if(sInstance == null) {
            synchronized (GPMAgent.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited for the monitor.
                if(sInstance == null) {
                    sInstance = new GPMAgent();
                }
            }
        }
        return sInstance;
    }

    public String getSDKVersion() {
        GPMLogger.w("GetSDKVersion");
        // Returns a constant, and initBuglyShareReport writes the same literal into preferences.
        // The two must change together, or every start will rewrite the stored value.
        return "7.3.5.20200712";
    }

    /**
     * 初始化 Bug Sharer Report
     */
    private void initBuglyShareReport() {
        // The do/while(false) block lets break act as an early exit. A null context logs an error
        // and leaves the preferences untouched.
        do {
            if (null == mContext) {
                GPMLogger.e("Init Bugly failed");
                break;
            }

            // The file name and key are fixed strings and must stay unchanged so the stored entry
            // is found again.
            SharedPreferences prefs = mContext.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
            if (null != prefs) {
                // A missing key yields the default "N/A", which the next test always treats as
                // needing a write.
                String sdkVersion = prefs.getString("b563002ef4", "N/A");
                // Writes only when the stored value differs from the current version string. On a
                // first run the value is "N/A", so it is written; an older stored version is also
                // overwritten; an equal value causes no write. Since "N/A" never equals the
                // version, the inequality test alone decides the outcome.
                if (sdkVersion == null || sdkVersion.equals("N/A") || !sdkVersion.equals("7.3.5.20200712")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("b563002ef4", "7.3.5.20200712");
                    // commit writes to disk synchronously and returns a success flag, which is
                    // ignored here. A failed write is attempted again only on a later process
                    // start, because initContext accepts just one successful call.
                    editor.commit();
                }
            }
        } while (false);

    }

    /**
     * 初始化 GPM
     */
    public int initContext(Context context, String appId, String channelId, boolean isOverseas) {

        // Stays 0 when every check and every enabled module init succeeds. Otherwise it holds the
        // first error: 10003 if INIT is disabled globally, 10001 on a repeated call, 10002 for a
        // null context, or the first nonzero code returned by a module.
        int ret = 0;

        // Installed before any check, so the log observer is replaced on every call, including
        // calls that are then rejected.
        GPMLogger.setLogObserver(new GeneralObserver("GPMOnLog", false));

        do {
            // Checked before the once-only flag, so a globally disabled INIT returns 10003 without
            // marking the agent as initialized.
            if(!mCCStrategy.isFeatureEnabled("INIT")) {
                GPMLogger.e("ignored by cc");
                ret = 10003;
                break;
            }
            /**
             * 是否已经初始化，InitContext只允许调用一次
             */
            if(mIsInitContext) {
                GPMLogger.e("InitContext has benn invoked");
                ret = 10001;
                break;
            }
            // Rejected before the flag is set, so a later call with a valid context is still
            // accepted.
            if(null == context) {
                GPMLogger.e("Context is null");
                ret = 10002;
                break;
            }

            //初始化全局的context
            mIsInitContext = true;
            // The flag was set just above, before any module runs. A retry after a module's init
            // fails therefore gets 10001, and modules are never initialized twice through this
            // method.
            mContext = context;

            //设置Bugly Analytics
            initBuglyShareReport();

            //设置设备相关
            mDeviceInfoHelper = new DeviceInfoHelper(mContext, "1.0");
            // The session state comes from its own getInstance and is filled with the app id, the
            // channel, and the bundle id and versions that DeviceInfoHelper read from the context.
            mSessionState = SessionState.getInstance();
            mSessionState.initSessionState(mContext, appId, mDeviceInfoHelper.mBundleId,
                    mDeviceInfoHelper.mAppDistVersion, mDeviceInfoHelper.mAppBuildVersion,
                    channelId);

            //设置debug mode
            if(isOverseas) {
                // Native debug mode is switched on here, before the modules exist. The same
                // isOverseas flag also goes to APMCCStrategy and to each module's initContext.
                GPMNativeHelper.enableDebugMode();
            }

            // Both modules receive the same appId, report-status helper, session object and device
            // helper object. Only their names and strategy classes differ.
            ApmModule apmKit = new ApmModule(
                    "APM",
                    appId,
                    new APMCCStrategy(isOverseas),
                    mTdmReporterExecStatusHelper,
                    mSessionState,
                    mDeviceInfoHelper);
            GemModule gemKit = new GemModule(
                    "GEM",
                    appId,
                    new GemCCStrategy(),
                    mTdmReporterExecStatusHelper,
                    mSessionState,
                    mDeviceInfoHelper);

            //设定sdk套件
            mSDKKitList.add(apmKit);
            // Added before the init loop, in APM-then-GEM order. This order decides which module
            // answers getErrorMsg and the checkDCLS calls. A module stays in the list even if its
            // init fails or is skipped, so later forwarding calls still reach it.
            mSDKKitList.add(gemKit);

            //initContext
            for(GPMModuleTemplate sdk : mSDKKitList) {
                // A module whose INIT feature is disabled gets no context and no init call. ret
                // keeps its previous value, so when every module is skipped the method returns 0.
                if(!sdk.getCCStrategy().isFeatureEnabled("INIT")) {
                    GPMLogger.e("initContext ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.setContext(context);
                // Each module gets the context right before its own initContext, and its return
                // code becomes the method's result.
                ret = sdk.initContext(appId, channelId, isOverseas);
                if(ret != 0) {
                    // The first failure stops the loop. If APM returns a nonzero code, GEM is
                    // never initialized and APM's code is returned.
                    break;
                }
            }
        } while (false);

        // Logged on every path, including the early rejections, so this line does not mean the
        // init succeeded.
        GPMLogger.w("GPM init finished");
        return ret;
    }

    /**
     * Has no body; it touches neither the strategies nor the modules.
     */
    public void InitStepEventContext(){

    }

    /**
     * Has no body, like its counterpart above, so pairing the two calls has no effect.
     */
    public void ReleaseStepEventContext() {

    }

    public void enableDebugMode(){
        do {

            // Global check first: break skips every module. The per-module check below uses the
            // same key, and continue skips only that module. Neither skip is logged in this
            // method.
            if(!mCCStrategy.isFeatureEnabled("ENABLED_DEBUG_MODE")) {
                break;
            }

            // Iterates in list order, so APM is switched before GEM. With an empty list, before
            // initContext, nothing happens.
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("ENABLED_DEBUG_MODE")) {
                    continue;
                }
                sdk.enableDebugMode();
            }
        } while (false);
    }

    public void addCustomParamsInLogin(Map<String, String> params){

        do {

            // Gated by POST_STEP_EVENT, the same key as linkStepEventSession and postStepEvent, so
            // disabling step events also drops login custom params.
            if(!mCCStrategy.isFeatureEnabled("POST_STEP_EVENT")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_STEP_EVENT")) {
                    GPMLogger.e("addCustomParamsInLogin ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.addCustomParamsInLogin(params);
            }
        } while (false);
    }

    /**
     * String overload with the same gating as the map form. The string is passed through without
     * being parsed here.
     */
    public void addCustomParamsInLogin(String params){

        do {

            if(!mCCStrategy.isFeatureEnabled("POST_STEP_EVENT")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_STEP_EVENT")) {
                    GPMLogger.e("addCustomParamsInLogin ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.addCustomParamsInLogin(params);
            }
        } while (false);
    }

    public void addCustomParamsInGame(Map<String, String> params){
        do {

            // Gated by MARK_LEVEL_FIN, the same key that markLevelFin uses, so disabling that
            // feature also drops in-game custom params.
            if(!mCCStrategy.isFeatureEnabled("MARK_LEVEL_FIN")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("MARK_LEVEL_FIN")) {
                    GPMLogger.e("addCustomParamsInGame ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.addCustomParamsInGame(params);
            }
        } while (false);
    }

    public void addCustomParamsInGame(String params){

        do {

            if(!mCCStrategy.isFeatureEnabled("MARK_LEVEL_FIN")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("MARK_LEVEL_FIN")) {
                    GPMLogger.e("addCustomParamsInGame ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.addCustomParamsInGame(params);
            }
        } while (false);
    }

    public void beignExclude(){

        do {

            // beignExclude, endExclude and setVersionIden all use SET_VERSION_IDEN, so a strategy
            // that disables one disables all three.
            if(!mCCStrategy.isFeatureEnabled("SET_VERSION_IDEN")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("SET_VERSION_IDEN")) {
                    continue;
                }
                // No pairing is tracked here, so an endExclude without a prior beignExclude is
                // forwarded just the same.
                sdk.beignExclude();
            }
        } while (false);
    }

    public void endExclude(){

        do {

            if(!mCCStrategy.isFeatureEnabled("SET_VERSION_IDEN")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("SET_VERSION_IDEN")) {
                    continue;
                }
                sdk.endExclude();
            }
        } while (false);
    }

    public void setVersionIden(String version){

        do {

            if(!mCCStrategy.isFeatureEnabled("SET_VERSION_IDEN")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("SET_VERSION_IDEN")) {
                    continue;
                }
                sdk.setVersionIden(version);
            }
        } while (false);
    }

    public void beginTag(String tagName){

        do {

            if(!mCCStrategy.isFeatureEnabled("TAG_FUNC")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("TAG_FUNC")) {
                    GPMLogger.d("beginTag ignored by " + sdk.getModuleName());
                    continue;
                }
                // Nesting or pairing of tags is not tracked here. tagName goes straight to each
                // enabled module, and endTag carries no name to match against.
                sdk.beginTag(tagName);
            }
        } while (false);
    }

    public void endTag(){

        do {

            if(!mCCStrategy.isFeatureEnabled("TAG_FUNC")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("TAG_FUNC")) {
                    GPMLogger.d("endTag ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.endTag();
            }
        } while (false);
    }

    public void postEvent(String eventType, String params){
        do {

            // All three postEvent overloads share the POST_EVENT key, and disabled modules log at
            // debug level only.
            if(!mCCStrategy.isFeatureEnabled("POST_EVENT")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_EVENT")) {
                    GPMLogger.d("postEvent ss ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.postEvent(eventType,params);
            }
        } while (false);
    }

    public void postEvent(String eventType, Map<String, String> params){

        do {

            if(!mCCStrategy.isFeatureEnabled("POST_EVENT")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_EVENT")) {
                    GPMLogger.d("postEvent map ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.postEvent(eventType, params);
            }
        } while (false);
    }

    public void postEvent(int eventType, String param){

        do {

            if(!mCCStrategy.isFeatureEnabled("POST_EVENT")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_EVENT")) {
                    GPMLogger.d("postEvent is ignored by " + sdk.getModuleName());
                    continue;
                }
                // The int overload is routed to each module's postDyeingEvent, not postEvent,
                // although it is gated by the same POST_EVENT key.
                sdk.postDyeingEvent(eventType, param);
            }
        } while (false);
    }

    public void linkStepEventSession(String session){
        do {

            if(!mCCStrategy.isFeatureEnabled("POST_STEP_EVENT")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_STEP_EVENT")) {
                    GPMLogger.d("linkStepEventSession ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.linkStepEventSession(session);
            }
        } while (false);
    }

    public void postStepEvent(String session, int loginStep, int callType, int errorType, String errorCode, String costTime, boolean isStart, boolean result){
        do {

            if(!mCCStrategy.isFeatureEnabled("POST_STEP_EVENT")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_STEP_EVENT")) {
                    GPMLogger.d("postStepEvent ignored by " + sdk.getModuleName());
                    continue;
                }
                // All eight arguments pass through unchanged; errorCode and costTime travel as
                // strings, not numbers.
                sdk.postStepEvent(session, loginStep,callType,errorType,errorCode, costTime, isStart, result);
            }
        } while (false);
    }

    public void setQulaity(int level){
        do {

            // Arguments are forwarded as given, with no range check on level in this class.
            if(!mCCStrategy.isFeatureEnabled("SET_QUALITY")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("SET_QUALITY")) {
                    GPMLogger.d("setQulaity ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.setQulaity(level);
            }
        } while (false);
    }

    public void setOpenId(String openId){
        do {

            // Neither skip path logs, so a disabled openId update leaves no trace in the log.
            if(!mCCStrategy.isFeatureEnabled("SET_OPENID")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("SET_OPENID")) {
                    continue;
                }
                sdk.setOpenId(openId);
            }
        } while (false);
    }

    public void saveFps(
            float medianFps,
            int countLessThanEqual10,
            int countLessThanEqual15,
            int countLessThanEqual20,
            int countLessThanEqual25,
            int countLessThanEqual30,
            int countLessThanEqual40,
            int countLessThanEqual50,
            int countLessThanEqual60,
            int countGreaterThan60,
            String sceneName) {
        do {

            if(!mCCStrategy.isFeatureEnabled("SAVE_FPS")) {
                break;
            }
            // Logged once per call, before the module loop, even when every module then skips the
            // data.
            GPMLogger.w("SaveFps: " + sceneName);
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("SAVE_FPS")) {
                    GPMLogger.w("saveFps ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.saveFps(medianFps,countLessThanEqual10,countLessThanEqual15,countLessThanEqual20,countLessThanEqual25,countLessThanEqual30,countLessThanEqual40,countLessThanEqual50,countLessThanEqual60,countGreaterThan60,sceneName);
            }
        } while (false);
    }

    public void saveGpuInfo(String gpuInfo){

        do {

            // Gated by MARK_LEVEL_LOAD, the key markLevelLoad uses, so GPU info is dropped
            // whenever level-load marking is disabled.
            if(!mCCStrategy.isFeatureEnabled("MARK_LEVEL_LOAD")) {
                break;
            }
            GPMLogger.i("SaveGpuInfo: " + gpuInfo);
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("MARK_LEVEL_LOAD")) {
                    GPMLogger.i("saveFps ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.saveGpuInfo(gpuInfo);
            }
        } while (false);
    }

    public void markLevelLoad(String sceneName){

        do {

            if(!mCCStrategy.isFeatureEnabled("MARK_LEVEL_LOAD")) {
                // Unlike most forwarders here, a global disable is logged, at error level.
                GPMLogger.e("MarkLevelLoad disabled by cc");
                break;
            }
            GPMLogger.w("MarkLevelLoad: " + sceneName);
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("MARK_LEVEL_LOAD")) {
                    GPMLogger.e("MarkLevelLoad ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.markLevelLoad(sceneName);
            }
        } while (false);
    }

    public void markLevelFin(){

        do {

            if(!mCCStrategy.isFeatureEnabled("MARK_LEVEL_FIN")) {
                break;
            }
            GPMLogger.w("MarkLevelFin: ");
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("MARK_LEVEL_FIN")) {
                    GPMLogger.e("markLevelFin ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.markLevelFin();
            }
        } while (false);
    }

    public void markLevelLoadCompleted(){

        do {

            // Has a key of its own, separate from MARK_LEVEL_LOAD and MARK_LEVEL_FIN, so it can be
            // switched independently of them.
            if(!mCCStrategy.isFeatureEnabled("MARK_LEVEL_LOAD_COMPLETED")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("MARK_LEVEL_LOAD_COMPLETED")) {
                    GPMLogger.e("markLevelLoadCompleted ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.markLevelLoadCompleted();
            }
        } while (false);
    }

    public void detectInTimeout(){

        do {

            // Neither skip path logs, so a disabled timeout check is silent.
            if(!mCCStrategy.isFeatureEnabled("DETECH_IN_TIMEOUT")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("DETECH_IN_TIMEOUT")) {
                    continue;
                }
                sdk.detectInTimeout();
            }
        } while (false);
    }

    public void postTrackState(float posX, float posY, float posZ, float rotateZ, float rotateY, float rotateX){

        do {

            if(!mCCStrategy.isFeatureEnabled("POST_TRACK_STATE")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_TRACK_STATE")) {
                    GPMLogger.d("postTrackState ignored by " + sdk.getModuleName());
                    continue;
                }
                // Forwarded in the order posX, posY, posZ, rotateZ, rotateY, rotateX. The
                // rotations run from Z to X, and callers must follow the same order.
                sdk.postTrackState(posX,posY,posZ,rotateZ,rotateY,rotateX);
            }
        } while (false);
    }

    public void postFrame(float frame_time){
        do {

            // Neither skip path logs, so this forwarder adds no log output on its own.
            if(!mCCStrategy.isFeatureEnabled("POST_FRAME")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_FRAME")) {
                    continue;
                }
                sdk.postFrame(frame_time);
            }
        } while (false);
    }

    public void postValueS(String type, String name, String value){

        do {

            // Every postValue overload and both tuple-wrap calls share POST_VALUE_XX, so one
            // switch controls all custom value reporting.
            if(!mCCStrategy.isFeatureEnabled("POST_VALUE_XX")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_VALUE_XX")) {
                    GPMLogger.d("postValueS ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.postValueS(type,name,value);
            }
        } while (false);
    }

    public void postValueI(String type, String name, int valueA){

        do {

            if(!mCCStrategy.isFeatureEnabled("POST_VALUE_XX")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_VALUE_XX")) {
                    GPMLogger.d("postValueI ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.postValueI(type,name,valueA);
            }
        } while (false);
    }

    public void postValueI(String type, String name, int valueA, int valueB){

        do {

            if(!mCCStrategy.isFeatureEnabled("POST_VALUE_XX")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_VALUE_XX")) {
                    GPMLogger.d("postValueI ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.postValueI(type,name,valueA,valueB);
            }
        } while (false);
    }

    public void postValueI(String type, String name, int valueA, int valueB, int valueC){

        do {

            if(!mCCStrategy.isFeatureEnabled("POST_VALUE_XX")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_VALUE_XX")) {
                    GPMLogger.d("postValueI ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.postValueI(type,name,valueA,valueB,valueC);
            }
        } while (false);
    }

    public void postValueF(String type, String name, float valueA) {

        do {

            if(!mCCStrategy.isFeatureEnabled("POST_VALUE_XX")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_VALUE_XX")) {
                    GPMLogger.d("postValueF ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.postValueF(type,name,valueA);
            }
        } while (false);
    }

    public void postValueF(String type, String name, float valueA, float valueB) {

        do {

            if(!mCCStrategy.isFeatureEnabled("POST_VALUE_XX")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_VALUE_XX")) {
                    GPMLogger.d("postValueF ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.postValueF(type,name,valueA,valueB);
            }
        } while (false);
    }

    public void postValueF(String type, String name, float valueA, float valueB, float valueC) {

        do {

            if(!mCCStrategy.isFeatureEnabled("POST_VALUE_XX")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_VALUE_XX")) {
                    GPMLogger.d("postValueF ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.postValueF(type,name,valueA, valueB, valueC);
            }
        } while (false);
    }

    public void beginTupleWrap(String type) {

        do {

            if(!mCCStrategy.isFeatureEnabled("POST_VALUE_XX")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_VALUE_XX")) {
                    GPMLogger.d("beginTupleWrap ignored by " + sdk.getModuleName());
                    continue;
                }
                // Begin and end wraps are not paired or counted here; each enabled module receives
                // them as they come.
                sdk.beginTupleWrap(type);
            }
        } while (false);
    }

    public void endTupleWrap() {

        do {

            if(!mCCStrategy.isFeatureEnabled("POST_VALUE_XX")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_VALUE_XX")) {
                    GPMLogger.d("endTupleWrap ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.endTupleWrap();
            }
        } while (false);
    }

    public void postNetLatency(int latency) {

        do {

            // latency is forwarded as a plain int, with no range check or unit conversion in this
            // class.
            if(!mCCStrategy.isFeatureEnabled("POST_NETWORK_LATENCY")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("POST_NETWORK_LATENCY")) {
                    GPMLogger.d("postNetLatency ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.postNetLatency(latency);
            }
        } while (false);
    }

    public void setDefinedDeviceClass(int deviceClass) {

        do {

            // Neither skip path logs; with the feature off, the device class is not set on any
            // module.
            if(!mCCStrategy.isFeatureEnabled("DEF_DCLS")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("DEF_DCLS")) {
                    continue;
                }
                sdk.setDefinedDeviceClass(deviceClass);
            }
        } while (false);
    }

    public int checkDCLSByQcc(String caseId, String country, String areacode) {
        // Unlike the forwarders that return nothing, only the first module enabled for this key is
        // asked, and its answer is returned. The result stays -1 when the global key is off, no
        // module is enabled, or the list is empty. With both modules enabled, APM answers and GEM
        // is never called.
        int ret = -1;
        do {

            if(!mCCStrategy.isFeatureEnabled("CHECK_DECLS_BY_QCC")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("CHECK_DECLS_BY_QCC")) {
                    GPMLogger.d("checkDCLSByQcc ignored by " + sdk.getModuleName());
                    continue;
                }
                ret = sdk.checkDCLSByQcc(caseId, country, areacode);
                break;
            }
        } while (false);
        return ret;
    }

    public int checkDCLSByQccSync(String caseId, String country, String areacode) {
        // Follows the same first-enabled-module rule as checkDCLSByQcc, but under its own key,
        // CHECK_DECLS_BY_QCC_SYNC.
        int ret = -1;
        do {

            if(!mCCStrategy.isFeatureEnabled("CHECK_DECLS_BY_QCC_SYNC")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("CHECK_DECLS_BY_QCC_SYNC")) {
                    GPMLogger.d("checkDCLSByQccSync ignored by " + sdk.getModuleName());
                    continue;
                }
                ret = sdk.checkDCLSByQccSync(caseId, country, areacode);
                break;
            }
        } while (false);
        return ret;
    }

    public String getErrorMsg(int errorcode) {
        // only the first module is asked for the message
        for(GPMModuleTemplate sdk : mSDKKitList) {
            // No strategy check is made. The loop returns on its first element, so GEM is never
            // asked while APM is in the list.
            return sdk.getErrorMsg(errorcode);
        }
        // Reached only when the list is empty, such as before initContext or after it stopped
        // early with 10002 or 10003.
        return "unknow error: " + errorcode;
    }

    public void setServerInfo(String domain,String port){

        do {

            // Domain and port both arrive as strings and are forwarded without validation. Unlike
            // most forwarders, a disabled module logs at error level.
            if(!mCCStrategy.isFeatureEnabled("SET_SERVERINFO")) {
                break;
            }
            for(GPMModuleTemplate sdk : mSDKKitList) {
                if(!sdk.getCCStrategy().isFeatureEnabled("SET_SERVERINFO")) {
                    GPMLogger.e("setServerInfo ignored by " + sdk.getModuleName());
                    continue;
                }
                sdk.setServerInfo(domain, port);
            }
        } while (false);
    }

}
