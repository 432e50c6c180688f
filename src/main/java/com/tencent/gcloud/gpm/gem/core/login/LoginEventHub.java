/*
 * Holds the current login attempt's events keyed by stage, tracking the lowest and highest stage
 * seen and the most recent one. consumeAll returns the events in ascending stage order and clears
 * storage. consumeAllAndReset also moves the range back to start at 0.
 */
package com.tencent.gcloud.gpm.gem.core.login;

import android.util.SparseArray;

import com.tencent.gcloud.gpm.utils.GPMLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 登录事件中枢<br>
 */
final class LoginEventHub
{

    private SparseArray<LoginEvent> mStage2EventMap = new SparseArray<>();
    private int mMinStage = 0;
    /**
     * Max starts one below min, so the span max - min + 1 is 0 while the hub is empty.
     */
    private int mMaxStage = mMinStage - 1;
    private int mLastStage = mMinStage - 1;

    public void put(final LoginEvent event)
    {
        if (event == null)
        {
            throw new IllegalArgumentException("event can not be null");
        }

        int stage = event.stage;
        // A second event for the same stage replaces the first one.
        mStage2EventMap.put(stage, event);
        mMinStage = Math.min(mMinStage, stage);
        mMaxStage = Math.max(mMaxStage, stage);
        mLastStage = stage;
    }

    public LoginEvent getLastEvent()
    {
        // Returns null when nothing was put, or after consumeAll has cleared the map, since the
        // last stage number is kept but its entry is gone.
        return mStage2EventMap.get(mLastStage);
    }

    public List<LoginEvent> consumeAllAndReset()
    {
        final List<LoginEvent> events = consumeAll();
        reset();
        return events;
    }

    /**
     * 取出所有事件然后清空Map<br>
     */
    public List<LoginEvent> consumeAll()
    {
        // 阶段间隔
        final int stageSpan = mMaxStage - mMinStage + 1;
        // 如果没有数据，直接返回一个空LIST
        if (stageSpan == 0)
        {
            return Collections.emptyList();
        }

        final List<LoginEvent> result = new ArrayList<>(stageSpan);

        LoginEvent loginEvent;
        for (int i = mMinStage; i <= mMaxStage; ++i)
        {
            loginEvent = mStage2EventMap.get(i);
            // A stage inside the range with no event, such as 1 when only 0 and 2 were put, is
            // logged and skipped.
            if (loginEvent == null)
            {
                // 这个问题应该不影响什么，日志记录一下即可
                GPMLogger.dispatch(4, "SetEvent");
            }
            else
            {
                result.add(loginEvent);
            }
        }

        // 清空占用数据
        mStage2EventMap.clear();
        // 下一阶段应该是最大阶段+1
        mMinStage = mMaxStage + 1;

        return result;
    }

    private void reset()
    {
        mMinStage = 0;
        mMaxStage = mMinStage - 1;
        mLastStage = mMinStage - 1;
    }

}
