package com.tencent.pandora.srp.cache;

import android.content.res.Configuration;

import com.tencent.pandora.srp.util.SRCommon;

/** The recorder's settings for this game: its orientation, and in-game music played by Wwise. */
public class DefaultSettings {
    private static final DefaultSettings sInstance = new DefaultSettings();

    public static DefaultSettings getInstance() {
        return sInstance;
    }

    /** The game's orientation (Configuration.ORIENTATION_*), or defValue when it is undefined. */
    public int getSupportedOrientation(int defValue) {
        int orientation = SRCommon.getContext().getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_UNDEFINED ? defValue : orientation;
    }

    public boolean getSupportMusicInGame() {
        return true;
    }

    public String getMusicEngineInGame() {
        return "Wwise";
    }
}
