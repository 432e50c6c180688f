/*
 * Shared lock and loop index used by PreferenceStore.decodeString while it rebuilds strings.
 */
package o;

public final class DecoderState {
    public static final Object LOCK = new Object();
    public static int charIndex;
}
