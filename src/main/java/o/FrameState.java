/*
 * Holds five static ints and two chars as mutable globals, plus a lock object callers may
 * synchronize on.
 */
package o;

public final class FrameState {
    public static int total;
    public static char pending;
    public static int bufferSize;
    public static int start;
    public static int end;
    public static int flags;
    public static char separator;
    public static final Object lock = new Object();
}
