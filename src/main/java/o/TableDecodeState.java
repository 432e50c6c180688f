/*
 * Static scratch fields and lock that TextToBytes.decodeChunk uses while rebuilding a string.
 */
package o;

public final class TableDecodeState {
    // Obfuscated strings fields
    public static byte seed;
    public static char previous;
    public static char current;
    public static int index;
    public static int position;
    public static final Object lock = new Object();
}
