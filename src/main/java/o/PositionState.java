/*
 * Holds a shared static position value and a lock object meant to guard it.
 */
package o;

public final class PositionState {
    public static int position;
    public static final Object LOCK = new Object();
}
