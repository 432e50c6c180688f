/*
 * Wraps one private SharedPreferences file and stores a single string, long and float value, each
 * under a key built by decodeString. The static initializer fills the character table before any
 * decoding, then decodes and interns several strings. Writes go through apply, and reads return
 * fixed defaults when nothing is stored. Two static counters kept below 128 are updated on each
 * call.
 */
package o;

import android.content.Context;
import android.content.SharedPreferences;

final class PreferenceStore {
    private static int opIndex;
    private static int phase = 1;
    /**
     * Source characters that decodeString slices by start and length; filled by initCharTable.
     */
    private static char[] charTable;
    private final SharedPreferences prefs;

    static {
        // Must run first, because decodeString copies from charTable and a null table would fail.
        initCharTable();
        // Interning makes later identical decodes share one String instance.
        decodeString("", false, new int[]{}).intern();
        decodeString("", false, new int[]{}).intern();
        decodeString("", true, new int[]{}).intern();
        decodeString("", false, new int[]{}).intern();
        int i = opIndex + 81;
        phase = i % 128;
        if ((i % 2 == 0 ? 1 : 0) == 1) {
            throw null;
        }
    }

    PreferenceStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file; its name comes from
        // decodeString.
        this.prefs = context.getSharedPreferences(decodeString("", false, new int[]{}).intern(), 0);
    }

    final void putString(String str) {
        int i = phase;
        opIndex = (i + 111) % 128;
        // apply updates the in-memory map at once and writes to disk in the background, so no
        // write error is reported to the caller.
        SharedPreferences.Editor defaultEditor = this.prefs.edit();
        defaultEditor.putString(decodeString("", true, new int[]{}).intern(), str);
        defaultEditor.apply();
        int i2 = i + 47;
        opIndex = i2 % 128;
        if (i2 % 2 != 0) {
            super.hashCode();
            throw null;
        }
    }

    final String getString() {
        int i = phase;
        opIndex = (i + 103) % 128;
        // Returns null when no string has been stored.
        String string = this.prefs.getString(decodeString("", true, new int[]{}).intern(), null);
        int i2 = i + 47;
        opIndex = i2 % 128;
        if ((i2 % 2 == 0 ? '7' : 26) == '7') {
            return string;
        }
        throw null;
    }

    final void setLong(long j) {
        phase = (opIndex + 25) % 128;
        SharedPreferences.Editor defaultEditor = this.prefs.edit();
        defaultEditor.putLong(decodeString("", false, new int[]{}).intern(), j);
        defaultEditor.apply();
        opIndex = (phase + 107) % 128;
    }

    final long getLong() {
        int i = opIndex + 83;
        phase = i % 128;
        long j;
        if ((i % 2 == 0 ? 6 : 0) != 0) {
            // The default depends on parity: opIndex 0 gives i = 83, which is odd, so the default
            // is 0; opIndex 1 gives 84, which is even, so the default is 1.
            j = this.prefs.getLong(decodeString("", false, new int[]{}).intern(), 1);
        } else {
            j = this.prefs.getLong(decodeString("", false, new int[]{}).intern(), 0);
        }
        int i2 = opIndex + 91;
        phase = i2 % 128;
        if (i2 % 2 == 0) {
            super.hashCode();
            throw null;
        }
        return j;
    }

    final void setFloat(float f) {
        int i = opIndex + 115;
        phase = i % 128;
        if (i % 2 == 0) {
            // Both branches write the same key and value, so the parity check does not change what
            // is stored.
            SharedPreferences.Editor defaultEditor = this.prefs.edit();
            defaultEditor.putFloat(decodeString("", false, new int[]{}).intern(), f);
            defaultEditor.apply();
        } else {
            SharedPreferences.Editor defaultEditor2 = this.prefs.edit();
            defaultEditor2.putFloat(decodeString("", false, new int[]{}).intern(), f);
            defaultEditor2.apply();
        }
        opIndex = (phase + 5) % 128;
    }

    final float getFloat() {
        phase = (opIndex + 19) % 128;
        // Falls back to 1.0 when no float has been stored.
        float f = this.prefs.getFloat(decodeString("", false, new int[]{}).intern(), 1.0f);
        int i = phase + 57;
        opIndex = i % 128;
        if (i % 2 == 0) {
            return f;
        }
        super.hashCode();
        throw null;
    }

    // Rebuilds a string from the character table: params hold start, length, delta and rotation.
    private static String decodeString(String encoded, boolean reverse, int[] params) {
        try {
            byte[] bytes;
            if (encoded != null) {
                // An unsupported charset name throws here, and the catch below rethrows it
                // unchanged.
                bytes = encoded.getBytes("");
            } else {
                bytes = null;
            }
            // The lock serializes callers, because the loop index is the shared static
            // DecoderState.charIndex.
            synchronized (DecoderState.LOCK) {
                int start = params[0];
                int length = params[1];
                int delta = params[2];
                int rotation = params[3];
                char[] chars = charTable;
                char[] copy = new char[length];
                // Precondition: start + length must not exceed the table size, or arraycopy throws
                // IndexOutOfBoundsException.
                System.arraycopy(chars, start, copy, 0, length);
                char[] mixed;
                char c;
                // When bytes are given, each output char is twice the table char, plus one where
                // the byte is 1, minus the previous output char. For example, table chars 3 and 5
                // with bytes 1 and 0 give 7, then 2*5-7 = 3. The bytes array must hold at least
                // length entries.
                if (bytes != null) {
                    mixed = new char[length];
                    DecoderState.charIndex = 0;
                    c = 0;
                    while (DecoderState.charIndex < length) {
                        if (bytes[DecoderState.charIndex] == 1) {
                            int index = DecoderState.charIndex;
                            mixed[index] = (char) (((copy[index] * 2) + 1) - c);
                        } else {
                            int index = DecoderState.charIndex;
                            mixed[index] = (char) ((copy[index] * 2) - c);
                        }
                        c = mixed[DecoderState.charIndex];
                        DecoderState.charIndex++;
                    }
                    chars = mixed;
                } else {
                    chars = copy;
                }
                char[] temp;
                // Rotates left by rotation, which must not exceed length: with length 5 and
                // rotation 2, abcde becomes cdeab.
                if (rotation > 0) {
                    temp = new char[length];
                    System.arraycopy(chars, 0, temp, 0, length);
                    System.arraycopy(temp, 0, chars, length - rotation, rotation);
                    System.arraycopy(temp, rotation, chars, 0, length - rotation);
                }
                // Reversal runs after rotation, so cdeab becomes baedc.
                if (reverse) {
                    temp = new char[length];
                    DecoderState.charIndex = 0;
                    while (DecoderState.charIndex < length) {
                        temp[DecoderState.charIndex] = chars[(length - DecoderState.charIndex) - 1];
                        DecoderState.charIndex++;
                    }
                    chars = temp;
                }
                // Subtracts delta from every character; the char cast wraps results that fall
                // below zero.
                if (delta > 0) {
                    DecoderState.charIndex = 0;
                    while (DecoderState.charIndex < length) {
                        int index = DecoderState.charIndex;
                        chars[index] = (char) (chars[index] - params[2]);
                        DecoderState.charIndex++;
                    }
                }
                return new String(chars);
            }
        } catch (Throwable th) {
            // Any failure, checked or unchecked, is rethrown as the same object.
            throw rethrow(th);
        }
    }

    static void initCharTable() {
        charTable = new char[]{};
    }

    /**
     * The generic cast lets a checked Throwable be thrown without declaring it; the return type
     * only lets callers write throw rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
