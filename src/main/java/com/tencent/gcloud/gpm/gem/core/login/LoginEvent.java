/*
 * Immutable snapshot of one login stage: its number, its outcome, an extra message, whether the
 * next stage needs authorization, and the uptime milliseconds since the previous LoginEvent was
 * built. The previous time lives in a static field that every constructor call reads and then
 * overwrites, so delays chain across all events in the process.
 */
package com.tencent.gcloud.gpm.gem.core.login;

import android.os.SystemClock;

/**
 * 为了在登录完成时统计一些信息,比方说各过程耗时,是否成功等<br>
 *
 */
final class LoginEvent
{
    static final String AUTO_FILLED_EXTRA_MSG = "AutoFilled";

    /**
     * Set during class initialization, which calling init forces; the first event's delay counts
     * from that point on the uptime clock, which does not advance in deep sleep.
     */
    private static long sLastStageTimeMills = SystemClock.uptimeMillis();

    public final int stage;
    public final boolean succeeded;
    public final boolean finished;
    public final long delayFromLastStage;
    public final String extraMsg;
    public final boolean nextStageNeedAuthorize;

    public static void init()
    {
        // Do nothing
    }

    public static LoginEvent buildAutoFilledEvent(final int stage)
    {
        return new LoginEvent(stage, true, true, AUTO_FILLED_EXTRA_MSG, false);
    }

    public LoginEvent(int stage, boolean succeeded, boolean finished, String extraMsg, boolean nextStageNeedAuthorize)
    {
        long currentTimeMills = SystemClock.uptimeMillis();
        this.stage = stage;
        this.succeeded = succeeded;
        this.finished = finished;
        // Example: if the class is initialized at 1000 and the first event is built at 1500, the
        // delay is 500; a second event at 1800 gets 300.
        this.delayFromLastStage = currentTimeMills - sLastStageTimeMills;
        this.extraMsg = extraMsg;
        this.nextStageNeedAuthorize = nextStageNeedAuthorize;
        sLastStageTimeMills = currentTimeMills;
    }

    public boolean isEnd()
    {
        // 未成功一定是终态，成功未最终成功则不是终态
        return !succeeded || finished;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder("LoginEvent{");
        sb.append("stage=").append(stage);
        sb.append(", succeeded=").append(succeeded);
        sb.append(", finished=").append(finished);
        sb.append(", delayFromLastStage=").append(delayFromLastStage);
        sb.append(", extraMsg='").append(extraMsg).append('\'');
        sb.append(", nextStageNeedAuthorize=").append(nextStageNeedAuthorize);
        sb.append('}');
        return sb.toString();
    }
}
