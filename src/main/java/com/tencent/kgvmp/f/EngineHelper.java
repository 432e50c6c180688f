package com.tencent.kgvmp.f;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * The engine's side: the context it hands in, its current activity, and the way to its scripts.
 */
public class EngineHelper {

    // The object and method in the game's scripts that get the system info.
    private static final String UNITY_OBJECT = "PerformanceAdjuster";
    private static final String UNITY_METHOD = "OnSystemInfo";

    private static volatile Context context = null;

    public static void setContext(Context engineContext) {
        context = engineContext;
    }

    // The context the engine handed in, else the engine's current activity.
    public static Context getContext() {
        return context != null ? context : getUnityContext();
    }

    public static Context getUnityContext() {
        return UnityPlayer.currentActivity;
    }

    // The engine's activity as its player holds it, else the context handed in. On this host
    // the player's class also loads the game's native code, which the UE4 callback calls.
    public static Context getUE4Context() {
        Context activity = UnityPlayer.currentActivity;
        return activity != null ? activity : context;
    }

    public static void sendToUnity(String info) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, info);
    }
}
