/*
 * Closes each given Closeable in order and passes over nulls; the first IOException stops the
 * loop, so later ones stay open, and reaches the caller.
 */
package com.syrotro.gcloud.msdk.popup.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtils {
    public static void closeIO(Closeable... closeables) throws IOException {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                closeable.close();
            }
        }
    }
}
