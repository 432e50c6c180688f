package com.tencent.gcloud.gpm.gem.base.lifecycle;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered on the Application by GemModule; hands the activity stops on to the GEM
 * listeners, which watch only stops (the app going to the background).
 */
public final class ActivityLifecycleDetector extends ActivityLifecycleCallbacksWrapper
{
    private static final ActivityLifecycleDetector sInstance = new ActivityLifecycleDetector();
    private static final List<ActivityLifecycleCallbacksWrapper> sCallbacks = new CopyOnWriteArrayList<>();

    public static ActivityLifecycleDetector getInstance()
    {
        return sInstance;
    }

    public static void registerActivityLifecycleCallbacks(final ActivityLifecycleCallbacksWrapper callbacks)
    {
        sCallbacks.add(callbacks);
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        for (ActivityLifecycleCallbacksWrapper callbacks : sCallbacks)
        {
            callbacks.onActivityStopped(activity);
        }
    }
}
