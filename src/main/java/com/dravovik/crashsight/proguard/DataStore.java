package com.dravovik.crashsight.proguard;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's store: keeps each value under its type and key, in memory.
 */
public class DataStore {
    private static final DataStore instance = new DataStore();

    final Map<String, byte[]> data = new HashMap<>();

    public static DataStore getInstance() {
        return instance;
    }

    /**
     * Saves the value under the type and key, replacing an earlier one, then runs the callback if
     * one is given. The store writes at once, whether asked to save synchronously or not.
     */
    public synchronized void saveData(int type, String key, byte[] value, Runnable callback, boolean sync) {
        data.put(type + ":" + key, value);
        if (callback != null) {
            callback.run();
        }
    }
}
