package com.cysavia.mvg;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.shared.util.IndexHolder;

import java.lang.reflect.Method;

import unnamed.ReflectionCache;

/**
 * Builds a string from a fixed table of encoded characters, calling helper methods found by
 * reflection and kept in ReflectionCache.methodCache under fixed integer keys. decodeString first
 * maps every table character through a one-argument helper and copies the slice its int array
 * names. Given a flag string, it then combines each character with the previous output through one
 * of two two-argument helpers. It can then rotate, reverse and subtract a constant before building
 * the String. The phase counters are written along the way but never feed the result.
 */
public final class StringDecoder {
    private static int phaseA;
    private static int phaseB = 1;
    private static int slot = 1;
    private static char[] encodedChars;
    private static String tag;
    private static String label;
    private static boolean flag;
    private static int offset;

    static {
        // Fills encodedChars before any call can read it; decodeString never writes to this array
        // and works on copies.
        initTable();
        offset = (slot + 47) % 128;
    }

    static void initTable() {
        // Shared source table; each call reads one slice of it by start and length, so every range
        // a caller passes must fit inside it.
        encodedChars = new char[]{'\u124e', '\u13e4', '\u13e2', '\u13dd', '\u13e0', '\u13e0', '\u13e5', '\u12b5', '\u122c',
                '\u122a', '\u1229', '\u1230', '\u1234', '\u1231', '\u1230', '\u1215', '\u1210', '\u1233', '\u122c',
                '\u1228', '\u1233', '\u1234', '\u1210', '\u1215'};
    }

    // l holds {start, length, subtrahend, rotation}; each byte of string selects the per-character mixing method.
    private static String decodeString(int[] l, boolean continueSearch, String string) {
        try {
            // A null string skips byte conversion, which leaves flagArray null and skips the
            // mixing pass below.
            Object decodedData = string;
            if (string != null) {
                phaseB = (phaseA + 115) % 128;
                // ISO-8859-1 gives one byte per char, so the flag string must be at least length
                // long or indexing fails.
                decodedData = string.getBytes("ISO-8859-1");
                phaseB = (phaseA + 121) % 128;
            }
            byte[] flagArray = (byte[]) decodedData;
            // Mutable index shared with the reflective "a" helper, which moves it forward during
            // mixing.
            IndexHolder cursor = new IndexHolder();
            int start = l[0];
            int length = l[1];
            int subtrahend = l[2];
            int rotation = l[3];
            char[] table = encodedChars;
            Throwable failure;
            decode: {
                if (table != null) {
                    int tableLength = table.length;
                    char[] decodedTable = new char[tableLength];
                    // Every character of the whole table is mapped on each call, not only the
                    // requested slice.
                    for (int position = 0; position < tableLength; position++) {
                        char current = table[position];
                        char charValue;
                        try {
                            Object[] args = {(int) current};
                            // The Method is found once and then reused from the cache under this
                            // key.
                            Object method = ReflectionCache.methodCache.get(-919561049);
                            if (method == null) {
                                // TextUtils.indexOf on an empty string returns -1, so the third
                                // argument to resolveClass here is (char) 49163.
                                method = ((Class) ReflectionCache.resolveClass(View.resolveSizeAndState(0, 0, 0),
                                        16 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                        (char) (49162 - TextUtils.indexOf("", '0', 0)))).getMethod("b", int.class);
                                ReflectionCache.methodCache.put(-919561049, method);
                            }
                            // Static method invoked with a null receiver; the boxed result is cast
                            // to Character.
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            // Breaking out of the labelled block skips the normal return and goes
                            // to the failure handling after it.
                            break decode;
                        }
                        decodedTable[position] = charValue;
                    }
                    table = decodedTable;
                }
                char[] chars = new char[length];
                // A start plus length past the table end makes arraycopy throw, and that exception
                // is rethrown unchecked.
                System.arraycopy(table, start, chars, 0, length);
                if (flagArray != null) {
                    phaseB = (phaseA + 9) % 128;
                    char[] mixed = new char[length];
                    cursor.index = 0;
                    // previous is '\0' for the first character and then holds the last mixed
                    // output, so each character depends on the one before it.
                    char previous = '\0';
                    // The "a" method advances cursor.index.
                    while (cursor.index < length) {
                        // A flag byte of 1 selects helper "e"; any other value selects helper "d";
                        // both get the current character and the previous output.
                        if (flagArray[cursor.index] == 1) {
                            int position = cursor.index;
                            char current = chars[cursor.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(1319287521);
                                if (method == null) {
                                    int edgeSlop = ViewConfiguration.getEdgeSlop() >> 16;
                                    float minVolume = AudioTrack.getMinVolume();
                                    method = ((Class) ReflectionCache.resolveClass(edgeSlop,
                                            16 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                            (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 49163)))
                                            .getMethod("e", int.class, int.class);
                                    ReflectionCache.methodCache.put(1319287521, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            mixed[position] = charValue;
                        } else {
                            int position = cursor.index;
                            char current = chars[cursor.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(431783840);
                                if (method == null) {
                                    int first = TextUtils.indexOf("", '0', 0) + 1;
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    method = ((Class) ReflectionCache.resolveClass(first,
                                            17 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                            (char) (49163 - Color.green(0)))).getMethod("d", int.class, int.class);
                                    ReflectionCache.methodCache.put(431783840, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            mixed[position] = charValue;
                        }
                        previous = mixed[cursor.index];
                        try {
                            Object[] args = new Object[2];
                            // The same IndexHolder fills both argument slots.
                            args[1] = cursor;
                            args[0] = cursor;
                            Object method = ReflectionCache.methodCache.get(2022174109);
                            if (method == null) {
                                method = ((Class) ReflectionCache.resolveClass(ViewConfiguration.getScrollBarSize() >> 8,
                                        (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 16,
                                        (char) (49162 - android.os.Process.getGidForName(""))))
                                        .getMethod("a", Object.class, Object.class);
                                ReflectionCache.methodCache.put(2022174109, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    phaseB = (phaseA + 91) % 128;
                    chars = mixed;
                }
                // Rotates left by rotation: with length 5 and rotation 2, split is 3 and "abcde"
                // becomes "cdeab"; a rotation above length gives a negative split and arraycopy
                // throws.
                if (rotation > 0) {
                    phaseB = (phaseA + 105) % 128;
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                // Reverses the whole rotated result, so "cdeab" becomes "baedc".
                if (continueSearch) {
                    char[] reversed = new char[length];
                    for (cursor.index = 0; cursor.index < length; cursor.index++) {
                        reversed[cursor.index] = chars[length - cursor.index - 1];
                    }
                    chars = reversed;
                }
                if (subtrahend > 0) {
                    phaseA = (phaseB + 49) % 128;
                    cursor.index = 0;
                    phaseA = (phaseB + 25) % 128;
                    while (cursor.index < length) {
                        chars[cursor.index] = (char) (chars[cursor.index] - l[2]);
                        cursor.index++;
                    }
                }
                return new String(chars);
            }
            // Reflective failures are reported with their underlying cause.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable throwable) {
            // Every throwable, including the failures rethrown just above, leaves through rethrow
            // unchanged and unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased at runtime, so the throwable is thrown as is even when checked; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
