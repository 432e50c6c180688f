/*
 * Serves as the base that GPM submodules extend: it holds the collaborators passed in at
 * construction and gives most reporting hooks a default. The constructor stores the module name,
 * app id, configuration strategy, report helper, session state and device info, and builds four
 * GeneralObserver instances under fixed message names. mContext stays null until setContext is
 * called, so that call has to come before addLifeCycleCallbacks. Six methods are abstract and must
 * be written by each subclass. Every other hook does nothing, except the two checkDCLS methods,
 * which return 0, so a module overrides only the events it handles.
 */
package com.tencent.gcloud.gpm.template;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.tencent.gcloud.gpm.messageobserver.GeneralObserver;
import com.tencent.gcloud.gpm.messageobserver.IMessageObserver;
import com.tencent.gcloud.gpm.portal.SessionState;
import com.tencent.gcloud.gpm.reporter.TDMReportExecStatusHelper;
import com.tencent.gcloud.gpm.utils.ApplicationProvider;
import com.tencent.gcloud.gpm.utils.DeviceInfoHelper;

import java.util.Map;

//GPM子模块的模板
public abstract class GPMModuleTemplate {
    //global values
    protected Context mContext;
    protected String mModuleName;

    //args
    protected String mAppId;
    /**
     * Configuration strategy handed in by the creator and exposed through getCCStrategy; this
     * class only stores it.
     */
    protected CCStrategyTemplate mCCStrategyTemplate;
    protected TDMReportExecStatusHelper mTdmReporterExecStatusHelper;
    protected SessionState mSessionState;
    protected DeviceInfoHelper mDeviceInfoHelper;

    //message observers
    protected IMessageObserver mMarkLevelActionObserver; // GPMOnMarkLevelLoad
    protected IMessageObserver mSetQualityActionObserver; // GPMOnSetQuality
    protected IMessageObserver mLogActionObserver; // GPMOnLog
    protected IMessageObserver mFpsActionObserver; // GPMOnFpsNotify


    public GPMModuleTemplate(String moduleName, String appId, CCStrategyTemplate ccStrategyTemplate,
                             TDMReportExecStatusHelper tdmReporterExecStatusHelper, SessionState sessionState, DeviceInfoHelper deviceInfoHelper) {
        this.mModuleName = moduleName;
        this.mAppId = appId;
        this.mCCStrategyTemplate = ccStrategyTemplate;
        this.mTdmReporterExecStatusHelper = tdmReporterExecStatusHelper;
        this.mSessionState = sessionState;
        this.mDeviceInfoHelper = deviceInfoHelper;

        // Each module instance gets its own four observers. The first argument is the message name
        // that matches the field's trailing comment, and all four are built with the same true
        // flag.
        mMarkLevelActionObserver = new GeneralObserver("GPMOnMarkLevelLoad", true);
        mSetQualityActionObserver = new GeneralObserver("GPMOnSetQuality", true);
        mLogActionObserver = new GeneralObserver("GPMOnLog", true);
        mFpsActionObserver = new GeneralObserver("GPMOnFpsNotify", true);
    }

    /**
     * Must run before addLifeCycleCallbacks, since the constructor leaves mContext null and that
     * method resolves the Application from it.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    public String getModuleName() {
        return mModuleName;
    }

    /**
     * registerActivityLifecycleCallbacks exists from API 14 (Ice Cream Sandwich), which is why the
     * method carries this target annotation.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void addLifeCycleCallbacks(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        // When no Application can be resolved from mContext, the callbacks are simply not
        // registered and no error is raised.
        Application application = ApplicationProvider.get(mContext);
        if (application != null) {
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    public CCStrategyTemplate getCCStrategy() {
        return mCCStrategyTemplate;
    }

    /**
     * Abstract setup step. The mAppId stored by the constructor is not updated from the appId
     * passed here, and each subclass defines what the returned int means.
     */
    public abstract int initContext(String appId, String channelId, boolean isOverseas);


    public abstract void enableDebugMode();

    public abstract void setOpenId(String openId);

    /**
     * The default overloads drop the custom parameters; a module that wants them must override
     * both the map form and the string form.
     */
    public void addCustomParamsInLogin(Map<String, String> customParams){

    }

    public void addCustomParamsInLogin(String content){

    }

    public void addCustomParamsInGame(Map<String, String> customParams){

    }

    public void addCustomParamsInGame(String content){

    }

    /**
     * markLevelLoad and markLevelFin are abstract, while markLevelLoadCompleted defaults to doing
     * nothing. A subclass must therefore handle level start and finish but may ignore completion.
     */
    public abstract void markLevelLoad(String levelName);
    public void markLevelLoadCompleted() {

    }

    public abstract void markLevelFin();

    /**
     * From here on, the frame, track, event and value hooks are empty defaults. Calls on a module
     * that does not override them are silently discarded.
     */
    public void postFrame(float durationMillisecs) {

    }

    public void postTrackState(float posX, float posY, float posZ, float rotateZ, float rotateY, float rotateX) {

    }

    public void postEvent(String eventName, String params) {
    }

    public void postEvent(String eventName, Map<String, String> params) {
    }

    public void postValueS(String valName, String detailName, String valValue) {

    }

    public void postValueF(String valName, String detailName, float data) {

    }
    public void postValueF(String valName, String detailName, float data1, float data2) {

    }
    public void postValueF(String valName, String detailName, float data1, float data2, float data3) {

    }


    public void postValueI(String valName, String detailName, int data) {

    }

    public void postValueI(String valName, String detailName, int data1, int data2) {

    }

    public void postValueI(String valName, String detailName, int data1, int data2, int data3) {

    }


    public void postNetLatency(int netLatency) {

    }

    public void saveFps(float averageFps, int levelUnderMin, int levelUnderMid, int levelUnderMax, int smallFreezeCount, int bigFreezeCount, int seconds, int totalFrameCount, int frameCount, int fpsLevel, String benchName) {

    }

    public void saveGpuInfo(String gpuInfo) {

    }

    public void setVersionIden(String version) {

    }

    public void setQulaity(int curQuality){

    }

    public abstract String getErrorMsg(int errorCode);

    public void postDyeingEvent(int subType, String extDatStr) {
    }

    public void setServerInfo(String domain, String port) {
    }

    public void setDefinedDeviceClass(int deviceClass) {
    }

    /**
     * Both checkDCLS variants return 0 without looking at their arguments unless a subclass
     * overrides them.
     */
    public int checkDCLSByQcc(String featureName, String definedDcls, String extra) {
        return 0;
    }

    public int checkDCLSByQccSync(String featureName, String definedDcls, String extra) {
        return 0;
    }

    public void detectInTimeout() {
    }

    public void postStepEvent(String session, int loginStep, int callType, int errorType,
                              String errorCode, String costTime,
                              boolean isStart, boolean result) {
    }

    public void linkStepEventSession(String session) {
    }

    /**
     * beignExclude/endExclude, beginTupleWrap/endTupleWrap and beginTag/endTag come as begin/end
     * pairs, and each half is a no-op here. This class does not check that the calls are balanced.
     */
    public void beignExclude() {
    }

    public void endExclude() {
    }

    public void beginTupleWrap(String stepIden) {
    }

    public void endTupleWrap() {
    }

    public void beginTag(String tag) {
    }

    public void endTag() {
    }
}
