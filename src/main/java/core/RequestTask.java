/*
 * A Runnable that passes a stored HttpConnection to a RequestExecutor and hands the resulting
 * RequestResult to a ResponseCallback, on whichever thread runs it. The three collaborators are
 * fixed at construction. The static block and run also call decrypt. decrypt maps input characters
 * through the static table while holding DecodeState.lock, and shares its index and length fields
 * with the other decoders in this package.
 */
package core;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;

final class RequestTask implements Runnable {
    private static int stateA = 1;
    private static char[] table;
    private static boolean useBytes;
    private static int offset;
    private static boolean useChars;
    private static int stateB;
    private final ResponseCallback flusher;
    private final RequestExecutor finalizer;
    private final HttpConnection connection;

    static {
        // initState has to run before decrypt, because decrypt reads table, offset and both mode
        // flags.
        initState();

        float minVolume = AudioTrack.getMinVolume();
        // The sign of the minimum volume, -1, 0 or 1, is added to 127 to form the offset argument.
        decrypt(null, null, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 127, "").intern();

        int next = stateA + 5;
        stateB = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    RequestTask(ResponseCallback flusher, RequestExecutor finalizer, HttpConnection connection) {
        this.flusher = flusher;
        this.finalizer = finalizer;
        this.connection = connection;
    }

    @Override
    public final void run() {
        stateA = (stateB + 69) % 128;
        decrypt(null, null, TextUtils.indexOf("", "", 0, 0) + 127, "").intern();
        decrypt(null, null, 127 - KeyEvent.keyCodeFromString(""), "").intern();

        // The executor's result goes straight to the callback; if perform throws, the exception
        // leaves run and the callback is not called.
        RequestResult response = finalizer.perform(connection);
        flusher.onResponse(response);

        int next = stateB + 111;
        stateA = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * Reads the chosen input from its end backwards; each element, shifted by offsetVal, indexes
     * table, and the static offset is subtracted. useBytes and useChars select the branch, and
     * initState sets both true, so the byte input is the one read.
     */
    private static String decrypt(String inputString, int[] inputChars, int offsetVal, String inputBytes) {
        try {
            byte[] byteBuf = inputBytes != null ? inputBytes.getBytes("") : null;
            char[] charBuf = inputString != null ? inputString.toCharArray() : null;

            // Holding DecodeState.lock keeps the shared index and length consistent while one
            // decode is in progress.
            synchronized (DecodeState.lock) {
                char[] resultChars;

                char[] tableLocal = table;
                int offsetLocal = offset;

                if (useBytes) {
                    DecodeState.length = byteBuf.length;
                    resultChars = new char[DecodeState.length];
                    DecodeState.index = 0;
                    while (DecodeState.index < DecodeState.length) {
                        resultChars[DecodeState.index] = (char)(tableLocal[byteBuf[DecodeState.length - 1 - DecodeState.index] + offsetVal] - offsetLocal);
                        ++DecodeState.index;
                    }
                    return new String(resultChars);
                } else if (useChars) {
                    DecodeState.length = charBuf.length;
                    resultChars = new char[DecodeState.length];
                    DecodeState.index = 0;
                    while (DecodeState.index < DecodeState.length) {
                        resultChars[DecodeState.index] = (char)(tableLocal[charBuf[DecodeState.length - 1 - DecodeState.index] - offsetVal] - offsetLocal);
                        ++DecodeState.index;
                    }
                    return new String(resultChars);
                } else {
                    DecodeState.length = inputChars.length;
                    resultChars = new char[DecodeState.length];
                    DecodeState.index = 0;
                    while (DecodeState.index < DecodeState.length) {
                        resultChars[DecodeState.index] = (char)(tableLocal[inputChars[DecodeState.length - 1 - DecodeState.index] - offsetVal] - offsetLocal);
                        ++DecodeState.index;
                    }
                    return new String(resultChars);
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchanged.
            throw rethrow(t);
        }
    }

    /**
     * Sets the decoder configuration: both mode flags true, an empty table and an offset of 212.
     */
    static void initState() {
        useChars = true;
        table = new char[]{};
        useBytes = true;
        offset = 212;
    }

    // Throws any exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
