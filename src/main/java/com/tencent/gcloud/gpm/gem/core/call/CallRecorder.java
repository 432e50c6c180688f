/*
 * Counts how often each named call is recorded and periodically sends the counts as one event
 * through GemReportHelper. The constructor starts a repeating task on the given Handler, and an
 * activity-stopped listener posts the same task at once. Each run reports any counts gathered so
 * far and then reschedules itself. record and the handler-driven report can run on different
 * threads, so the shared count map is guarded by its own lock. report snapshots and clears the map
 * under that lock, so calls recorded afterwards go into the next batch.
 */
package com.tencent.gcloud.gpm.gem.core.call;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.gcloud.gpm.gem.base.lifecycle.ActivityLifecycleCallbacksWrapper;
import com.tencent.gcloud.gpm.gem.base.lifecycle.ActivityLifecycleDetector;
import com.tencent.gcloud.gpm.gem.base.report.GemReportHelper;
import com.tencent.gcloud.gpm.gem.base.utils.CollectionCompat;
import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.util.Map;

/**
 * Gem游戏模式调用统计
 *
 */
public final class CallRecorder
{
    public static final long DEFAULT_CALL_REPORT_INTERVAL_MILLS = 60000L;

    private static final String CALL_STAT_EVENT_NAME = "gsdk_model_call_stat";
    private static final String CALL_STAT_KEY = "mode";

    private static final int EACH_CALL_MIN_CAPACITY = 4;

    /**
     * Keys are call names and values are their counts since the last report; every access holds
     * this map's lock.
     */
    private final Map<String, Integer> mCall2CountMap = CollectionCompat.createMap();
    private final Runnable mCallReportTask = new Runnable()
    {
        @Override
        public void run()
        {
            report();

            // 循环定时触发任务
            mReportHandler.removeCallbacks(mCallReportTask);
            // The interval field is read here, so a value from setCallReportIntervalMills takes
            // effect at the next rescheduling, not on the run already pending.
            mReportHandler.postDelayed(mCallReportTask, mCallReportIntervalMills);
        }
    };

    private Handler mReportHandler;
    private GemReportHelper mGemReportHelper;

    /**
     * Volatile because the setter may write it from another thread while the handler thread reads
     * it when rescheduling.
     */
    private volatile long mCallReportIntervalMills;

    public CallRecorder(final Handler reportHandler, GemReportHelper gemReportHelper,
            final long callReportIntervalMills)
    {
        // With a null argument nothing is scheduled; record still counts, but nothing is ever
        // reported.
        if (reportHandler == null || gemReportHelper == null)
        {
            return;
        }

        // callReportIntervalMills无效时，设置为默认值
        long validCallReportInterval = callReportIntervalMills;
        // Zero or negative falls back to the default, so both 0 and -5 become 60000 ms.
        if (0 >= validCallReportInterval)
        {
            validCallReportInterval = DEFAULT_CALL_REPORT_INTERVAL_MILLS;
        }

        mReportHandler = reportHandler;
        mGemReportHelper = gemReportHelper;
        mCallReportIntervalMills = validCallReportInterval;

        // 启动定时任务
        mReportHandler.postDelayed(mCallReportTask, mCallReportIntervalMills);

        // APP退到后台时，立即进行一次上报
        ActivityLifecycleDetector.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksWrapper()
        {
            @Override
            public void onActivityStopped(Activity activity)
            {
                super.onActivityStopped(activity);

                mReportHandler.post(mCallReportTask);
            }
        });

    }

    public void setCallReportIntervalMills(final long callReportIntervalMills)
    {
        // callReportIntervalMills无效时，设置为默认值
        long validCallReportInterval = callReportIntervalMills;
        if (0 >= validCallReportInterval)
        {
            validCallReportInterval = DEFAULT_CALL_REPORT_INTERVAL_MILLS;
        }

        mCallReportIntervalMills = validCallReportInterval;
    }

    public void record(final String call)
    {
        if (TextUtils.isEmpty(call))
        {
            return;
        }

        GPMLogger.d("CallRecorder record: " + call);

        synchronized (mCall2CountMap)
        {
            // Example: recording "a", "a", "b" leaves a=2 and b=1.
            if (mCall2CountMap.containsKey(call))
            {
                final int oldCount = mCall2CountMap.get(call);
                final int newCount = oldCount + 1;
                mCall2CountMap.put(call, newCount);
            }
            else
            {
                mCall2CountMap.put(call, 1);
            }
        }
    }

    private void report()
    {
        // 若无信息上报，直接跳过
        synchronized (mCall2CountMap)
        {
            // This early return also protects callStat2String, whose setLength(length - 1) would
            // throw on an empty builder.
            if (mCall2CountMap.isEmpty())
            {
                return;
            }
        }

        if (mGemReportHelper == null)
        {
            return;
        }

        final Map<String, String> params = CollectionCompat.createMap(1);
        params.put(CALL_STAT_KEY, callStat2String());
        mGemReportHelper.reportEvent(CALL_STAT_EVENT_NAME, params);

    }

    private String callStat2String()
    {
        final StringBuilder sb = new StringBuilder(mCall2CountMap.size() * EACH_CALL_MIN_CAPACITY);
        synchronized (mCall2CountMap)
        {
            for (Map.Entry<String, Integer> entry : mCall2CountMap.entrySet())
            {
                // Entries follow the map's iteration order; with a=2 and b=1 the string is
                // "a:2,b:1".
                sb.append(entry.getKey()).append(':').append(entry.getValue()).append(',');
            }

            // Clearing in the same lock as the read means no record can land between the snapshot
            // and the clear and be lost.
            mCall2CountMap.clear();
        }

        // 去掉最后一个','
        sb.setLength(sb.length() - 1);

        return sb.toString();
    }

}
