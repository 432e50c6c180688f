/*
 * Static key, loop index and lock used by SampleRateUpdater.decode.
 */
package o;

public final class XorDecodeState {
    // Obfuscated strings fields
    public static int key;
    public static int index;
    public static final Object lock = new Object();
}
