package com.tencent.lolm;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Base Activity of lgameCustom. It adds no behaviour of its own: each lifecycle call that
 * lgameCustom makes through super passes on to the engine's player Activity.
 */
public class lgameFeatureLifeCycle extends UnityPlayerActivity {
}
