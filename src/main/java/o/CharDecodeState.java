/*
 * Holds a static counter, a char and a lock object callers may synchronize on.
 */
package o;

public final class CharDecodeState {
    public static int count;
    public static char marker;
    public static final Object lock = new Object();
}
