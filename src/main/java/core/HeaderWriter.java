/*
 * Fills caller-supplied ByteBuffers with little-endian header fields: a sequence number, an
 * encoded payload string, an optional message, a one-byte flag and a timestamp. writeHeader
 * records the state buffer in pendingBuffers. When no message is given, it also records the
 * message buffer in messageBuffers. flushTimestamps can then rewrite every recorded timestamp, and
 * flushMessages can fill the deferred message slots. All fields are static and shared across
 * calls. Charset names come from decryptString, an XOR decoder over the shared XorDecodeState.
 */
package core;

import android.os.SystemClock;
import android.view.ViewConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import o.XorDecodeState;

public final class HeaderWriter {
    public static String payload;
    public static boolean enabled;
    public static List<ByteBuffer> pendingBuffers;
    public static List<ByteBuffer> messageBuffers;
    public static int sequence;
    private static long decodeKey;
    private static int stateIdx = 1;
    private static int nextState;

    private HeaderWriter() {
    }

    public static void writeHeader(ByteBuffer symbolBuf,
                                   ByteBuffer payloadBuf,
                                   ByteBuffer messageBuf,
                                   ByteBuffer stateBuf,
                                   ByteBuffer strategyBuf,
                                   long timeNs,
                                   String message) {
        nextState = (stateIdx + 101) % 128;

        // Setting the order before any put makes the int and long fields little-endian; the
        // buffers keep this order after the call.
        symbolBuf.order(ByteOrder.LITTLE_ENDIAN);
        payloadBuf.order(ByteOrder.LITTLE_ENDIAN);
        messageBuf.order(ByteOrder.LITTLE_ENDIAN);
        strategyBuf.order(ByteOrder.LITTLE_ENDIAN);
        stateBuf.order(ByteOrder.LITTLE_ENDIAN);

        // Registering the state buffer lets a later flushTimestamps rewrite its timestamp in
        // place.
        pendingBuffers.add(stateBuf);
        putTimestamp(stateBuf, timeNs);

        symbolBuf.putInt(sequence);
        String payload = HeaderWriter.payload;

        long uptimeMillis = SystemClock.uptimeMillis();
        // timeWin is the sign of uptimeMillis, -1, 0 or 1, and shifts the key given to
        // decryptString; positive uptime gives 1, so the key is 57173.
        int timeWin = uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1;
        payloadBuf.put(payload.getBytes(Charset.forName(decryptString("", 57174 - timeWin).intern())));

        if (message != null) {
            nextState = (stateIdx + 113) % 128;
            // Shifting right by 16 gives 0 for any fade duration below 65536, so the key is again
            // 57173.
            int timeWinMsg = ViewConfiguration.getScrollBarFadeDuration() >> 16;
            messageBuf.put(message.getBytes(Charset.forName(decryptString("", 57173 - timeWinMsg).intern())));
        } else {
            // With no message the buffer is queued untouched so flushMessages can write the text
            // later.
            messageBuffers.add(messageBuf);
            nextState = (stateIdx + 125) % 128;
        }

        // mark and reset write the flag byte without moving the position, so the caller still sees
        // the slot at its original position.
        strategyBuf.mark();
        if (enabled) {
            strategyBuf.put((byte) 1);
            nextState = (stateIdx + 31) % 128;
        } else {
            strategyBuf.put((byte) 0);
        }
        strategyBuf.reset();

        int next = nextState + 119;
        stateIdx = next % 128;
        if (next % 2 == 0) {
            ((HeaderWriter) null).superHashCode();
            throw null;
        }
    }

    public static void flushTimestamps(long timeNs) {
        stateIdx = (nextState + 17) % 128;
        // Rewrites the timestamp in each buffer writeHeader registered; the list is not emptied
        // here, so the same buffers are rewritten on every call.
        for (ByteBuffer buffer : pendingBuffers) {
            int next = stateIdx + 57;
            nextState = next % 128;
            putTimestamp(buffer, timeNs);
            if (next % 2 != 0) {
                int failure = 17 / 0;
            }
        }
    }

    public static void flushMessages(String message) {
        int next = stateIdx + 45;
        nextState = next % 128;
        if (next % 2 != 0) {
            messageBuffers.iterator();
            throw null;
        }

        // Each deferred buffer gets the same message bytes at its current position, which
        // advances; the list is then cleared, so each buffer is filled once.
        for (ByteBuffer buffer : messageBuffers) {
            int timeWin = android.os.Process.myPid() >> 22;
            buffer.put(message.getBytes(Charset.forName(decryptString("", 57173 - timeWin).intern())));
            stateIdx = (nextState + 101) % 128;
        }

        messageBuffers.clear();
    }

    /**
     * mark, putLong and reset leave the position unchanged, so the eight-byte timestamp slot can
     * be overwritten by later flushes.
     */
    private static void putTimestamp(ByteBuffer buffer, long timeNs) {
        stateIdx = (nextState + 103) % 128;
        buffer.mark();
        buffer.putLong(timeNs);
        buffer.reset();

        nextState = (stateIdx + 121) % 128;
    }

    /**
     * Each output char is the input char XORed with index times win and with decodeKey, and the
     * char cast keeps the low 16 bits. This runs under XorDecodeState.lock because index and key
     * are shared statics.
     */
    private static String decryptString(String input, int win) {
        char[] inputChars = input != null ? input.toCharArray() : null;
        synchronized (XorDecodeState.lock) {
            XorDecodeState.key = win;
            char[] output = new char[inputChars.length];
            XorDecodeState.index = 0;
            for (; XorDecodeState.index < inputChars.length; XorDecodeState.index++) {
                output[XorDecodeState.index] = (char) (int) (
                        inputChars[XorDecodeState.index] ^
                                XorDecodeState.index * XorDecodeState.key ^
                                decodeKey
                );
            }
            return new String(output);
        }
    }

    static void initDecodeKey() {
        decodeKey = -8288952958046509646L;
    }

    private int superHashCode() {
        return super.hashCode();
    }

    static {
        // decodeKey must be set before any decryptString call; the static block sets it when the
        // class loads.
        initDecodeKey();
        pendingBuffers = new ArrayList<>();
        messageBuffers = new ArrayList<>();
        nextState = (stateIdx + 63) % 128;
    }
}
