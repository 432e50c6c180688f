/*
 * Holds three static ints and a lock object callers may synchronize on.
 */
package o;

public final class CounterState {
    public static int depth;
    public static int size;
    public static int offset;
    public static final Object lock = new Object();
}
