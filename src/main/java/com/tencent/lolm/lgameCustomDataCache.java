package com.tencent.lolm;

/**
 * A message held back until PlatformListenerReady: the RootScripts method and its data.
 */
public class lgameCustomDataCache {
    public String funcName;
    public String data;
}
