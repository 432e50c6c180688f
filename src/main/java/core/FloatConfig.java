/*
 * Parses JSON object text into one float, defaulting to 1.0 when the wanted field is absent. parse
 * walks the object's names, compares each with a name produced by decryptString, reads a match as
 * a double narrowed to float, and skips every other value. decryptString maps characters through
 * the static table and offset while holding DecodeState.lock, because it writes the shared index
 * and length there. Failures while reading propagate unchanged through rethrow.
 */
package core;

import android.graphics.Color;
import android.util.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

final class FloatConfig {
    private static int stateA;
    private static boolean modeChars;
    private static int stateB;
    private static char[] table;
    private static boolean modeBytes;
    private static int offset;
    public final float value;

    private FloatConfig(float value) {
        this.value = value;
    }

    static {
        stateA = 1;
        modeChars = true;
        table = new char[]{376, 375};
        modeBytes = true;
        offset = 261;
    }

    static FloatConfig parse(String content) throws IOException {
        try {
            JsonReader reader = new JsonReader(new StringReader(content));
            // Default result when no name matches; if the name appears more than once, the last
            // value read wins.
            float value = 1.0F;

            try {
                reader.beginObject();

                while (true) {
                    if (reader.hasNext()) {
                        if (reader.nextName().equals(decryptString(null, 127 - Color.blue(0), null, "").intern())) {
                            stateA = (stateB + 111) % 128;
                            value = (float) reader.nextDouble();
                            stateB = (stateA + 75) % 128;
                            continue;
                        }

                        // Values under other names are skipped whole, including nested objects or
                        // arrays, so the reader is left before the next name.
                        reader.skipValue();
                    } else {
                        reader.endObject();
                        return new FloatConfig(value);
                    }
                }
            } finally {
                // Closes the reader whether parsing finished or threw.
                reader.close();
            }
        } catch (Throwable t) {
            // The original exception, checked or not, leaves parse unwrapped.
            throw rethrow(t);
        }
    }

    private static String decryptString(int[] encodedIndices, int keyValue, String charString, String xorString)
            throws UnsupportedEncodingException {
        byte[] xorBytes = xorString != null ? xorString.getBytes("ISO-8859-1") : null;
        char[] xorChars = charString != null ? charString.toCharArray() : null;

        // Holding the lock keeps concurrent decoders from interleaving their writes to the shared
        // index and length.
        synchronized (DecodeState.lock) {
            char[] localTable = table;
            int localOffset = offset;

            if (modeBytes) {
                DecodeState.length = xorBytes.length;
                char[] resultBytes = new char[DecodeState.length];
                DecodeState.index = 0;

                while (DecodeState.index < DecodeState.length) {
                    // Reads the input from its end backwards, so output position i uses element
                    // length-1-i; that byte plus keyValue indexes the table, and offset is
                    // subtracted.
                    resultBytes[DecodeState.index] = (char) (localTable[xorBytes[DecodeState.length - 1 - DecodeState.index] + keyValue] - localOffset);
                    DecodeState.index++;
                }
                return new String(resultBytes);
            } else if (modeChars) {
                DecodeState.length = xorChars.length;
                char[] resultChars = new char[DecodeState.length];
                DecodeState.index = 0;

                while (DecodeState.index < DecodeState.length) {
                    resultChars[DecodeState.index] = (char) (localTable[xorChars[DecodeState.length - 1 - DecodeState.index] - keyValue] - localOffset);
                    DecodeState.index++;
                }
                return new String(resultChars);
            } else {
                DecodeState.length = encodedIndices.length;
                char[] resultEncoded = new char[DecodeState.length];
                DecodeState.index = 0;

                while (DecodeState.index < DecodeState.length) {
                    resultEncoded[DecodeState.index] = (char) (localTable[encodedIndices[DecodeState.length - 1 - DecodeState.index] - keyValue] - localOffset);
                    DecodeState.index++;
                }
                return new String(resultEncoded);
            }
        }
    }

    // Throws any exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to the type parameter lets a checked exception escape without a throws clause;
        // the RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) t;
    }
}
