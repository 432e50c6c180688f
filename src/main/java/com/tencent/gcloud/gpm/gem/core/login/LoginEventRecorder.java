/*
 * Static entry point that collects login stages and hands them to a ReportHints callback as a flat
 * string map. init must run first, otherwise record throws IllegalStateException. A failed or
 * finished event flushes and resets the hub, and a finished one also stops all further recording.
 * When an activity stops, the events gathered so far are flushed without a reset, unless the
 * latest one needs authorization next. Custom parameters join the next non-empty flush and are
 * then cleared.
 */
package com.tencent.gcloud.gpm.gem.core.login;

import android.app.Activity;

import com.tencent.gcloud.gpm.gem.base.lifecycle.ActivityLifecycleCallbacksWrapper;
import com.tencent.gcloud.gpm.gem.base.lifecycle.ActivityLifecycleDetector;
import com.tencent.gcloud.gpm.gem.base.utils.CollectionCompat;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录事件记录<br>
 */
public class LoginEventRecorder 
{
    private static LoginEventHub sEventHub = new LoginEventHub();
    private static boolean sHasLogin = false;
    private static HashMap<String, String> customMap_InLogin = new HashMap<String, String>();

    public interface ReportHints
    {
        void needReport(Map<String, String> infos);
    }

    private static ReportHints sReportHints = null;

    /**
     * reportHints不可为空
     */
    public static void init(final ReportHints reportHints)
    {
        if (reportHints == null)
        {
            throw new IllegalArgumentException("reportHints can not be null");
        }

        sReportHints = reportHints;
        LoginEvent.init();

        // 注册App进/退后台的监听回调
        ActivityLifecycleDetector.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksWrapper()
        {
            @Override
            public void onActivityStopped(Activity activity)
            {
                super.onActivityStopped(activity);

                // 如果当前阶段需要授权,则不做上报
                final LoginEvent lastEvent = sEventHub.getLastEvent();
                // A null event means nothing is pending, as right after a previous flush, so a
                // second stop sends nothing.
                if (lastEvent == null || lastEvent.nextStageNeedAuthorize)
                {
                    return;
                }
                
                // There is no reset here, so later stages of the same attempt keep accumulating;
                // this flush is marked isBack=1.
                final List<LoginEvent> loginEvents = sEventHub.consumeAll();
                sReportHints.needReport(events2Map(loginEvents, true));
            }
        });
    }

    public static void record(final int stage, boolean succeeded, boolean finished, final String extraMsg,
            final boolean nextStageNeedAuthorize)
    {
        if (sReportHints == null)
        {
            throw new IllegalStateException("LoginEventRecorder has not initialized yet");
        }

        if (sHasLogin)
        {   // 该记录器负责的登录已经完成了，不再接收
            return;
        }

        LoginEvent event = new LoginEvent(stage, succeeded, finished, extraMsg, nextStageNeedAuthorize);
        GPMLogger.d("Record " + event);

        try
        {
            sEventHub.put(event);

            // 判断该事件是否为终结事件，如果为终结事件则触发一次上报操作
            if (event.isEnd())
            {
                GPMLogger.dispatch(3, "SetEvent");
                final List<LoginEvent> loginEvents = sEventHub.consumeAllAndReset();
                sReportHints.needReport(events2Map(loginEvents, false));

                // 需要标明当前登录已经完成了，这个登录记录器将不再接收
                if (event.finished)
                {
                    sHasLogin = true;
                }
            }
            else
            {
                GPMLogger.dispatch(1, "SetEvent");
            }
        }
        catch (Exception e)
        {
            GPMLogger.w(e, "Record event failed");
        }
    }

    public static void addCustomParams(Map<String, String> customMap)
    {
        if (customMap_InLogin != null)
        {
            // A null customMap makes HashMap.putAll throw NullPointerException.
            customMap_InLogin.putAll(customMap);
        }
    }

    private static Map<String, String> events2Map(final List<LoginEvent> events, boolean isBack)
    {
        if (events.isEmpty())
        {
            // Custom parameters stay pending on this path, because it returns before they are
            // merged.
            return Collections.emptyMap();
        }

        final Map<String, String> result = CollectionCompat.createMap(events.size() * 2 + 1);
        result.put("isBack", String.valueOf(isBack?1:0));
        for (LoginEvent e : events)
        {
            // s前缀表示当前阶段是否成功
            result.put("s" + e.stage, e.succeeded + "_" + e.extraMsg);
            // t前缀表示当前阶段的耗时
            result.put("t" + e.stage, String.valueOf(e.delayFromLastStage));
        }

        // 应用层需要额外上报的字段
        if (customMap_InLogin != null)
        {
            // These are added after the stage keys, so a custom key named like s0, t0 or isBack
            // overwrites that value.
            result.putAll(customMap_InLogin);
            // 上报后清空上报字段
            customMap_InLogin.clear();
        }
        return result;
    }

}
