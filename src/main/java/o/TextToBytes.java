/*
 * Turns a string into bytes by letting HexCodec decode it into an in-memory stream. Any failure is
 * rethrown as ChainedStateException, whose message is a prefix that decodeChunk rebuilds from the
 * static table, followed by the cause's message. decodeChunk starts from a base char and adds one
 * table-derived delta for each further char.
 */
package o;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import java.io.ByteArrayOutputStream;

import core.HexCodec;

public final class TextToBytes {
    private static int state = 1;

    private static final HexCodec decoder;
    // Obfuscated strings fields
    private static byte[] bytes;
    private static int shift;

    private static int charBias;

    private static int chunkIndex;
    private static short[] shorts;

    private static int counter;

    static {
        initFields();
        decoder = new HexCodec();

        counter = (state + 17) % 128;
    }

    public static byte[] toBytes(String value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Any exception, checked or not, is wrapped below with the original kept as its cause.
            decoder.decode(value, out);
        } catch (Exception e) {
            String message = TextToBytes.decodeChunk((byte) (-16777230 - Color.rgb(0, 0, 0)),
                    (short) (android.os.Process.myTid() >> 22),
                    TextUtils.indexOf("", '0', 0, 0) - 1344953579,
                    View.MeasureSpec.makeMeasureSpec(0, 0) - 97301273,
                    2 - ExpandableListView.getPackedPositionGroup(0L)).intern();
            // Concatenation turns a null cause message into the text null.
            throw new ChainedStateException(message + e.getMessage(), e);
        }
        state = (counter + 3) % 128;
        byte[] byteArray = out.toByteArray();

        int next = counter + 125;
        state = next % 128;
        if (next % 2 == 0) {
            int unused = 62 / 0;
        }
        return byteArray;
    }

    private static String decodeChunk(byte key, short step, int offset, int base, int length) {
        synchronized (TableDecodeState.lock) {
            StringBuilder stringBuilder = new StringBuilder();
            // If length plus shift is -1, the real count is read from the table at chunkIndex +
            // offset, and fromTable moves the walk start up by one past that entry.
            int bias = shift;
            int count = length + bias;
            int fromTable;
            if (count == -1) {
                fromTable = 1;
            } else {
                fromTable = 0;
            }
            if (fromTable != 0) {
                // The byte table is used whenever it is non-null; shorts is used only otherwise.
                byte[] table = bytes;
                if (table != null) {
                    count = (byte) (table[chunkIndex + offset] + bias);
                } else {
                    count = (short) (shorts[chunkIndex + offset] + bias);
                }
            }

            // A count of zero or less returns an empty string.
            if (count > 0) {
                // Reads count - 1 deltas backward; for example, count 3, offset 0 and fromTable 0
                // read chunkIndex + 1, then chunkIndex.
                TableDecodeState.index = offset + count - 2 + chunkIndex + fromTable;
                TableDecodeState.seed = key;
                TableDecodeState.current = (char) (base + charBias);

                stringBuilder.append(TableDecodeState.current);
                TableDecodeState.previous = TableDecodeState.current;
                TableDecodeState.position = 1;

                while (TableDecodeState.position < count) {
                    byte[] table = bytes;
                    if (table != null) {
                        byte b = table[TableDecodeState.index--];
                        // Each char is the previous one plus the masked delta, so 'a' (97) plus 1
                        // gives 'b'; the byte cast first wraps entry + step into -128..127.
                        TableDecodeState.current = (char) (TableDecodeState.previous + ((byte) (b + step) ^ TableDecodeState.seed));
                    } else {
                        short s = shorts[TableDecodeState.index--];
                        TableDecodeState.current = (char) (TableDecodeState.previous + ((short) (s + step) ^ TableDecodeState.seed));
                    }
                    stringBuilder.append(TableDecodeState.current);
                    TableDecodeState.previous = TableDecodeState.current;
                    TableDecodeState.position++;
                }
            }

            return stringBuilder.toString();
        }
    }

    /**
     * Runs in the static initializer before decoder is created and before any decodeChunk call,
     * which reads these fields.
     */
    static void initFields() {
        charBias = 97301374;
        chunkIndex = 1344953580;
        bytes = new byte[] {};
        shift = 29;
    }
}
