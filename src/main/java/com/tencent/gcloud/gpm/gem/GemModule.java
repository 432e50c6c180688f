/*
 * Counts how the game uses the GEM API and reports its login steps and map events through the
 * native core. initContext registers the lifecycle detector and sets up the process-wide
 * LoginEventRecorder once, under the class lock. It then builds a CallRecorder on its own handler
 * thread, with a report interval taken from cloud control. Each API method passes its own name to
 * record, which only counts once the recorder exists.
 */
package com.tencent.gcloud.gpm.gem;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.gcloud.gpm.gem.base.lifecycle.ActivityLifecycleDetector;
import com.tencent.gcloud.gpm.gem.base.report.GemReportHelper;
import com.tencent.gcloud.gpm.gem.core.call.CallRecorder;
import com.tencent.gcloud.gpm.gem.core.login.LoginEventRecorder;
import com.tencent.gcloud.gpm.portal.SessionState;
import com.tencent.gcloud.gpm.reporter.TDMReportExecStatusHelper;
import com.tencent.gcloud.gpm.template.CCStrategyTemplate;
import com.tencent.gcloud.gpm.template.GPMModuleTemplate;
import com.tencent.gcloud.gpm.utils.DeviceInfoHelper;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.util.Map;

/**
 * Game mode: counts the calls it serves (CallRecorder), reports the login steps
 * (LoginEventRecorder) and the events given as maps. Calls that arrive before initContext are
 * not counted and record no step.
 */
public class GemModule extends GPMModuleTemplate
{
    /**
     * The name under which each login report goes out through GemReportHelper.
     */
    private static final String LOGIN_EVENT_NAME = "gsdk_login_stat";
    /**
     * Cloud-control key for the call report interval in milliseconds; CallRecorder's default is
     * passed alongside it.
     */
    private static final String CALL_REPORT_INTERVAL_ITEM = "CALL_REPORT_INTERVAL_MILLS";

    /**
     * LoginEventRecorder keeps one login per process, so it is set up by the first module only.
     */
    private static boolean sLoginRecorderInited = false;

    /**
     * Volatile so that calls on other threads see the recorder once initContext assigns it; it
     * stays null until then.
     */
    private volatile CallRecorder mCallRecorder;

    /**
     * One helper per module; it is shared by the login hints and the CallRecorder.
     */
    private final GemReportHelper mGemReportHelper = new GemReportHelper();

    public GemModule(String moduleName, String appId, CCStrategyTemplate ccStrategyTemplate,
            TDMReportExecStatusHelper tdmReporterExecStatusHelper, SessionState sessionState, DeviceInfoHelper deviceInfoHelper)
    {
        super(moduleName, appId, ccStrategyTemplate, tdmReporterExecStatusHelper, sessionState, deviceInfoHelper);
    }

    @Override
    public int initContext(String appId, String channelId, boolean isOverseas)
    {
        // the detector hands the activity stops on to the recorders' listeners
        addLifeCycleCallbacks(ActivityLifecycleDetector.getInstance());

        // A final local, so that the anonymous ReportHints can capture it.
        final GemReportHelper gemReportHelper = mGemReportHelper;
        // The flag is static and shared by all modules, so the check and the set happen under one
        // lock; otherwise two modules starting at once could both call init.
        synchronized (GemModule.class)
        {
            if (!sLoginRecorderInited)
            {
                LoginEventRecorder.init(new LoginEventRecorder.ReportHints()
                {
                    @Override
                    public void needReport(Map<String, String> infos)
                    {
                        gemReportHelper.reportEvent(LOGIN_EVENT_NAME, infos);
                    }
                });
                sLoginRecorderInited = true;
            }
        }

        // Each initContext call starts a new thread of this name.
        final HandlerThread reportThread = new HandlerThread("GemCallReport");
        reportThread.start();
        // Assigned only after the thread has started, so record never sees a recorder whose looper
        // isn't running.
        mCallRecorder = new CallRecorder(new Handler(reportThread.getLooper()), gemReportHelper,
                mCCStrategyTemplate.getLong(CALL_REPORT_INTERVAL_ITEM, CallRecorder.DEFAULT_CALL_REPORT_INTERVAL_MILLS));
        GPMLogger.i("GEM init finished");
        return 0;
    }

    private void record(final String call)
    {
        // Read once, so the null test and the call use the same recorder.
        final CallRecorder callRecorder = mCallRecorder;
        if (callRecorder != null)
        {
            callRecorder.record(call);
        }
    }

    @Override
    public void enableDebugMode()
    {
        record("enableDebugMode");
        // The logger's debug switch is turned on even before initContext.
        GPMLogger.enableDebugMode();
    }

    @Override
    public void setOpenId(String openId)
    {
        record("setOpenId");
    }

    @Override
    public void addCustomParamsInLogin(Map<String, String> customParams)
    {
        record("addCustomParamsInLogin");
        // Only the map overload passes params to LoginEventRecorder; the string overload only
        // records.
        LoginEventRecorder.addCustomParams(customParams);
    }

    @Override
    public void addCustomParamsInLogin(String content)
    {
        record("addCustomParamsInLogin");
    }

    @Override
    public void addCustomParamsInGame(Map<String, String> customParams)
    {
        record("addCustomParamsInGame");
    }

    @Override
    public void addCustomParamsInGame(String content)
    {
        record("addCustomParamsInGame");
    }

    @Override
    public void markLevelLoad(String levelName)
    {
        record("markLevelLoad");
    }

    @Override
    public void markLevelLoadCompleted()
    {
        record("markLevelLoadCompleted");
    }

    @Override
    public void markLevelFin()
    {
        record("markLevelFin");
    }

    @Override
    public void detectInTimeout()
    {
        record("detectInTimeout");
    }

    @Override
    public void postEvent(String eventName, String params)
    {
        record("postEvent");
    }

    @Override
    public void postEvent(String eventName, Map<String, String> params)
    {
        // Without this check the event would still be reported before initContext, because record
        // on its own only skips the count.
        if (mCallRecorder == null)
        {
            return;
        }
        record("postEvent");
        mGemReportHelper.reportEvent(eventName, params);
    }

    /**
     * A step that is not a start ends the login; the result is the step's success and the error
     * code its extra message.
     */
    @Override
    public void postStepEvent(String session, int loginStep, int callType, int errorType, String errorCode,
            String costTime, boolean isStart, boolean result)
    {
        if (mCallRecorder == null)
        {
            return;
        }
        record("postStepEvent");
        // A start step passes finished=false and any other step passes true; errorCode such as
        // "1002" goes in as the message, and session, callType, errorType and costTime are not
        // read.
        LoginEventRecorder.record(loginStep, result, !isStart, errorCode, false);
    }

    @Override
    public void linkStepEventSession(String session)
    {
        record("linkStepEventSession");
    }

    @Override
    public void beginTag(String tag)
    {
        record("beginTag");
    }

    @Override
    public void endTag()
    {
        record("endTag");
    }

    @Override
    public void setServerInfo(String domain, String port)
    {
        record("setServerInfo");
    }

    /**
     * GEM has no codes of its own.
     */
    @Override
    public String getErrorMsg(int errorCode)
    {
        // Example: getErrorMsg(0) gives "unknow error: 0".
        return "unknow error: " + errorCode;
    }
}
