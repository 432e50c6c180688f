/*
 * Shared static scratch state: a lock plus the index and length that string decoders write while
 * holding it.
 */
package core;

public final class DecodeState {
    public static int index;
    public static final Object lock;
    public static int length;

    static {
        lock = new Object();
    }
}
