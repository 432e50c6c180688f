/*
 * Reads the player's recorder settings from a private preferences file whose keys are the decimal
 * text of the int keys.
 */
package com.tencent.pandora.srp.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.pandora.srp.util.SRCommon;

/** The player's recorder settings, kept in the app's preferences under their numeric keys. */
public class UserSettings {
    private static final String PREFS_NAME = "srp_user_settings";

    private static SharedPreferences prefs() {
        return SRCommon.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(int key, int defValue) {
        // Key 3 is looked up as "3"; a missing key gives defValue.
        return prefs().getInt(String.valueOf(key), defValue);
    }

    public static boolean getBoolean(int key, boolean defValue) {
        return prefs().getBoolean(String.valueOf(key), defValue);
    }
}
