/*
 * Forwards the game's performance calls to the native core through GPMNativeHelper, mostly one
 * native call per method. initContext sets up the native cloud-control service, gives it the APM
 * strategy and starts monitoring. Level loads and quality changes also reach the template's
 * observers, and FPS reports reach only an observer. GPU info is parsed and cached by
 * GpuInfoHandler before the native core sees it.
 */
package com.tencent.gcloud.gpm.apm;

import com.tencent.gcloud.gpm.cloudcontrol.APMCCStrategy;
import com.tencent.gcloud.gpm.jni.GPMNativeHelper;
import com.tencent.gcloud.gpm.portal.SessionState;
import com.tencent.gcloud.gpm.reporter.TDMReportExecStatusHelper;
import com.tencent.gcloud.gpm.template.CCStrategyTemplate;
import com.tencent.gcloud.gpm.template.GPMModuleTemplate;
import com.tencent.gcloud.gpm.utils.DeviceInfoHelper;
import com.tencent.gcloud.gpm.utils.GPMLogger;

/**
 * Performance monitoring: hands the game's data on to the native core.
 */
public class ApmModule extends GPMModuleTemplate {

    public ApmModule(String moduleName, String appId, CCStrategyTemplate ccStrategyTemplate,
                     TDMReportExecStatusHelper tdmReporterExecStatusHelper, SessionState sessionState, DeviceInfoHelper deviceInfoHelper) {
        super(moduleName, appId, ccStrategyTemplate, tdmReporterExecStatusHelper, sessionState, deviceInfoHelper);
    }

    @Override
    public int initContext(String appId, String channelId, boolean isOverseas) {
        // The native service is set up before it gets the strategy and before monitoring starts;
        // appId, channelId and isOverseas are not read here, and the region reaches native code
        // through the strategy's mIsOverseas.
        GPMNativeHelper.initNativeCCService();
        // GPMAgent creates this module with an APMCCStrategy
        GPMNativeHelper.initNativeCCStrategy((APMCCStrategy) mCCStrategyTemplate);
        GPMNativeHelper.startNativeMonitoring();
        GPMLogger.i("APM init finished");
        // Always 0, which getErrorMsg reads as "success".
        return 0;
    }

    @Override
    public void enableDebugMode() {
        GPMNativeHelper.enableDebugMode();
    }

    @Override
    public void setOpenId(String openId) {
        GPMNativeHelper.setOpenId(openId);
    }

    @Override
    public void markLevelLoad(String levelName) {
        // The native scene opens first, then the observer gets the level name unchanged.
        GPMNativeHelper.beginScene();
        mMarkLevelActionObserver.onMessage(levelName);
    }

    @Override
    public void markLevelFin() {
        GPMNativeHelper.endScene();
    }

    /**
     * The codes are the ones GPMAgent.initContext returns.
     */
    @Override
    public String getErrorMsg(int errorCode) {
        // Example: 10003 gives "ignored by cc", and an unlisted 7 gives "unknow error: 7".
        switch (errorCode) {
            case 0:
                return "success";
            case 10001:
                return "InitContext has been invoked";
            case 10002:
                return "Context is null";
            case 10003:
                return "ignored by cc";
            default:
                return "unknow error: " + errorCode;
        }
    }

    @Override
    public void setQulaity(int curQuality) {
        GPMNativeHelper.setQuality(curQuality);
        // The observer gets the quality as decimal text, e.g. 2 becomes "2".
        mSetQualityActionObserver.onMessage(String.valueOf(curQuality));
    }

    @Override
    public void saveFps(float averageFps, int levelUnderMin, int levelUnderMid, int levelUnderMax, int smallFreezeCount, int bigFreezeCount, int seconds, int totalFrameCount, int frameCount, int fpsLevel, String benchName) {
        // Only the average reaches the observer, as text such as "59.5"; the other counts are not
        // read, and nothing goes to the native core.
        mFpsActionObserver.onMessage(String.valueOf(averageFps));
    }

    @Override
    public void saveGpuInfo(String gpuInfo) {
        // With "V|R" the version is "" but the info is valid; with "|R" it is not, so neither the
        // cache nor the native call happens.
        GpuInfoHandler.GpuInfo info = GpuInfoHandler.saveGpuInfoToCache(mContext, gpuInfo);
        if (info.isValid()) {
            GPMNativeHelper.setGfxInfo(info.getVendor(), info.getRender(), info.getVersion());
        }
    }

    @Override
    public void postFrame(float durationMillisecs) {
        GPMNativeHelper.postFrame(durationMillisecs);
    }

    @Override
    public void postTrackState(float posX, float posY, float posZ, float rotateZ, float rotateY, float rotateX) {
        GPMNativeHelper.postTrackState(posX, posY, posZ, rotateZ, rotateY, rotateX);
    }

    @Override
    public void postValueS(String valName, String detailName, String valValue) {
        GPMNativeHelper.postValueS(valName, detailName, valValue);
    }

    @Override
    public void postValueF(String valName, String detailName, float data) {
        // The float overloads pick the native 1F, 2F or 3F call by how many values they carry, and
        // the int overloads below do the same.
        GPMNativeHelper.postValue1F(valName, detailName, data);
    }

    @Override
    public void postValueF(String valName, String detailName, float data1, float data2) {
        GPMNativeHelper.postValue2F(valName, detailName, data1, data2);
    }

    @Override
    public void postValueF(String valName, String detailName, float data1, float data2, float data3) {
        GPMNativeHelper.postValue3F(valName, detailName, data1, data2, data3);
    }

    @Override
    public void postValueI(String valName, String detailName, int data) {
        GPMNativeHelper.postValue1I(valName, detailName, data);
    }

    @Override
    public void postValueI(String valName, String detailName, int data1, int data2) {
        GPMNativeHelper.postValue2I(valName, detailName, data1, data2);
    }

    @Override
    public void postValueI(String valName, String detailName, int data1, int data2, int data3) {
        GPMNativeHelper.postValue3I(valName, detailName, data1, data2, data3);
    }

    @Override
    public void beginTupleWrap(String stepIden) {
        // Passed straight through; nothing here checks that begin and end calls pair up, and the
        // same holds for the exclude pair.
        GPMNativeHelper.beginTupleWrap(stepIden);
    }

    @Override
    public void endTupleWrap() {
        GPMNativeHelper.endTupleWrap();
    }

    @Override
    public void beignExclude() {
        GPMNativeHelper.beignExclude();
    }

    @Override
    public void endExclude() {
        GPMNativeHelper.endExclude();
    }

    @Override
    public void postDyeingEvent(int subType, String extDatStr) {
        // Dyeing events go to the native postEvent with the subtype and the extra-data string
        // unchanged.
        GPMNativeHelper.postEvent(subType, extDatStr);
    }

    @Override
    public void setVersionIden(String version) {
        GPMNativeHelper.setRevisedVersion(version);
    }

    @Override
    public void setDefinedDeviceClass(int deviceClass) {
        GPMNativeHelper.setDeviceClass(deviceClass);
    }
}
