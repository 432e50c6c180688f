/*
 * Mutable record with public fields: an int status (0 and -1 are named success and failure), a
 * flag, a message and a source.
 */
package com.tencent.facebook;

public class PluginResult {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE = -1;
    public int status;
    public int flag;
    public String message;
    public String source;
}
