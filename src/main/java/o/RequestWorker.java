/*
 * A Runnable that loops without end, taking QueuedRequest objects from a blocking queue, passing
 * each to a RequestExecutor and giving each result to a ResponseSink. take blocks while the queue
 * is empty, so the thread waits until work arrives. Interruption is caught and the loop continues,
 * so the worker does not stop on its own. Each pass also decodes and interns strings through
 * decode, which shifts each character and subtracts mask, then rotates and reverses.
 */
package o;

import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.concurrent.BlockingQueue;

final class RequestWorker implements Runnable {
    private static int counter;
    private static int offset = 1;
    /**
     * Subtracted from every decoded character; initMask sets it to 147 in the static initializer,
     * before any decode call.
     */
    private static int mask;
    private final RequestExecutor connector;
    private final BlockingQueue<QueuedRequest> queue;
    private final ResponseSink flusher;

    static void initMask() {
        mask = 147;
    }

    static {
        initMask();
        decode(248 - ExpandableListView.getPackedPositionType(0), (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 16, false, "", 12 - ExpandableListView.getPackedPositionType(0)).intern();
        int i = offset + 73;
        counter = i % 128;
    }

    /**
     * The three collaborators are fixed at construction and are the worker's only instance state.
     */
    RequestWorker(ResponseSink sink, RequestExecutor executor, BlockingQueue<QueuedRequest> requestQueue) {
        this.flusher = sink;
        this.connector = executor;
        this.queue = requestQueue;
    }

    // Takes queued requests one by one, executes them and hands each result on.
    @Override
    public final void run() {
        while (true) {
            try {
                // Each sign comparison of a clock reading yields -1, 0 or 1, so these arguments
                // differ from their constants by at most one.
                decode(((int) (ViewConfiguration.getGlobalActionKeyTimeout() > 0 ? 1 : (ViewConfiguration.getGlobalActionKeyTimeout() == 0 ? 0 : -1))) + 247, 16 - (ViewConfiguration.getPressedStateDuration() >> 16), false, "", ((int) (SystemClock.elapsedRealtime() > 0 ? 1 : (SystemClock.elapsedRealtime() == 0 ? 0 : -1))) + 11).intern();
                decode(238 - ((int) (SystemClock.uptimeMillis() > 0 ? 1 : (SystemClock.uptimeMillis() == 0 ? 0 : -1))), (Process.myTid() >> 22) + 17, false, "", ((int) (SystemClock.elapsedRealtime() > 0 ? 1 : (SystemClock.elapsedRealtime() == 0 ? 0 : -1))) + 4).intern();
                this.queue.size();
                // Blocks in take until a request is available. Any exception other than
                // InterruptedException thrown by take, execute or deliver escapes run and ends the
                // loop.
                this.flusher.deliver(this.connector.execute(this.queue.take()));
                counter = (offset + 51) % 128;
            } catch (InterruptedException unused) {
                decode((ViewConfiguration.getPressedStateDuration() >> 16) + 248, MotionEvent.axisFromString("") + 17, false, "", TextUtils.indexOf("", '0', 0, 0) + 13).intern();
                decode((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 241, (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 25, false, "", ((int) (Process.getElapsedCpuTime() > 0 ? 1 : (Process.getElapsedCpuTime() == 0 ? 0 : -1))) + 20).intern();
            }
        }
    }

    // Rebuilds a string by shifting, rotating and optionally reversing its characters.
    private static String decode(int shiftBy, int length, boolean reverse, String encoded, int rotation) {
        // source must hold at least length characters, and a null encoded string fails in the loop
        // whenever length is positive.
        char[] source = encoded != null ? encoded.toCharArray() : null;
        // Serialized on ShiftDecoderState.LOCK because the index, current character and shift are
        // shared static fields.
        synchronized (ShiftDecoderState.LOCK) {
            char[] chars = new char[length];
            ShiftDecoderState.index = 0;
            while (ShiftDecoderState.index < length) {
                ShiftDecoderState.current = source[ShiftDecoderState.index];
                // Each character becomes source + shiftBy - mask, wrapped as a char. For example,
                // 'a' (97) with shiftBy 248 and mask 147 gives 97 + 248 - 147 = 198.
                chars[ShiftDecoderState.index] = (char) (ShiftDecoderState.current + shiftBy);
                chars[ShiftDecoderState.index] -= mask;
                ShiftDecoderState.index++;
            }
            // Left rotation as in PreferenceStore.decodeString: with length 4 and rotation 1, wxyz
            // becomes xyzw.
            if (rotation > 0) {
                ShiftDecoderState.shift = rotation;
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                System.arraycopy(copy, 0, chars, length - ShiftDecoderState.shift, ShiftDecoderState.shift);
                System.arraycopy(copy, ShiftDecoderState.shift, chars, 0, length - ShiftDecoderState.shift);
            }
            // Reversal runs after rotation, so swapping the two steps would give a different
            // string.
            if (reverse) {
                char[] reversed = new char[length];
                ShiftDecoderState.index = 0;
                while (ShiftDecoderState.index < length) {
                    reversed[ShiftDecoderState.index] = chars[length - ShiftDecoderState.index - 1];
                    ShiftDecoderState.index++;
                }
                chars = reversed;
            }
            return new String(chars);
        }
    }
}
