/*
 * Creates empty HashMaps, with the default capacity or the one given, typed as Map.
 */
package com.tencent.gcloud.gpm.gem.base.utils;

import java.util.HashMap;
import java.util.Map;

public final class CollectionCompat
{
    public static <K, V> Map<K, V> createMap()
    {
        return new HashMap<>();
    }

    public static <K, V> Map<K, V> createMap(int capacity)
    {
        return new HashMap<>(capacity);
    }
}
