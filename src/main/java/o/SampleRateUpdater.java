/*
 * Loops forever, deciding about once a day whether to fetch a new sampling rate. Each due cycle
 * saves the run time to the RateStore, rolls Math.random against probability, and on a hit builds
 * and sends a request. The response goes to handle, which keeps any positive parsed rate in both
 * the field and the store. The static state counters are stepped modulo 128 along the way.
 */
package o;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.IOException;
import java.util.Date;

final class SampleRateUpdater implements Runnable {
    private final RequestSender flush;

    private final RequestBuilder finalizer;

    private final long intervalMs;

    private final RateStore path;

    // Chance of fetching a new value once the interval has passed
    private float probability;

    private long lastRun;

    /**
     * Shared by all instances; each update takes a non-negative sum mod 128, so both counters stay
     * in 0..127.
     */
    private static int state = 1;
    /**
     * Mixed into every char by decode; initKey must set it before the first decode call.
     */
    private static long key;
    private static int stateCounter;

    static {
        initKey();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        decode("", (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 22026).intern();
        stateCounter = (state + 15) % 128;
    }

    SampleRateUpdater(RequestSender flush, RequestBuilder finalizer, long mmiMin, RateStore path) {
        this.flush = flush;
        this.finalizer = finalizer;
        // One day; the interval argument is not used
        this.intervalMs = 86400000L;
        this.path = path;

        // Initial state
        this.probability = path.getStateDiffForDiffset();
        this.lastRun = path.getLastRun();
    }

    @Override
    public final void run() {
        while (true) {
            try {
                if (isDue()) {
                    // The run time is saved before the random roll, so a skipped or failed fetch
                    // still waits a full interval.
                    long now = lastRun = new Date().getTime();
                    path.setLastRun(now);
                    if (chance()) {
                        int next = state + 63;
                        stateCounter = next % 128;
                        if (next % 2 != 0) {
                            Request w = finalizer.build(probability);
                            handle(flush.send(w));
                            throw null;
                        }
                        Request w = finalizer.build(probability);
                        handle(flush.send(w));
                    }
                }

                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                decode("", 22027 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern();
                decode("", 62473 - (ViewConfiguration.getEdgeSlop() >> 16)).intern();
            }
        }
    }

    private boolean isDue() {
        // For example, a lastRun of 0 makes the first check due at once, since any current clock
        // time exceeds a day.
        if (new Date().getTime() - lastRun >= intervalMs) {
            state = ((stateCounter = (state + 117) % 128) + 111) % 128;
            return true;
        }
        return false;
    }

    private boolean chance() {
        int next = stateCounter + 83;
        state = next % 128;
        if (next % 2 == 0) {
            Math.random();
            ((SampleRateUpdater) null).baseHashCode();
            throw null;
        }
        // Math.random is uniform in [0, 1): a probability of 0.25 hits on about one due cycle in
        // four, 0 or less never hits, and 1 or more always does.
        if (Math.random() < probability) {
            return true;
        }
        stateCounter = (state + 51) % 128;
        return false;
    }

    private void handle(Response input) {
        if (input.status != RequestSender.Outcome.SUCCESS) {
            return;
        }
        try {
            float f = RateConfigParser.parse(input.body).rate;
            // Only a positive rate is taken; zero, negative or unparseable values keep the
            // previous probability.
            if (f > 0) {
                state = (stateCounter + 5) % 128;
                decode("", (ViewConfiguration.getTouchSlop() >> 8) + 22027).intern();
                decode("", TextUtils.getTrimmedLength("") + 12473).intern();
                this.probability = f;
                path.setRate(f);
                state = (stateCounter + 31) % 128;
            } else {
                decode("", 22027 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern();
                decode("", 45853 - (ViewConfiguration.getEdgeSlop() >> 16)).intern();
            }
        } catch (IOException | IllegalStateException | NumberFormatException ignore) {
            decode("", KeyEvent.getDeadChar(0, 0) + 22027).intern();
            decode("", 23911 - KeyEvent.normalizeMetaState(0)).intern();
        }
    }

    static void initKey() {
        key = -2438872458775599028L;
    }

    /**
     * XORs char i with (i * key) ^ the class key; it locks XorDecodeState.lock since the loop
     * index and key live in those shared statics.
     */
    private static String decode(String value, int key) {

        char[] charArray = value == null ? null : value.toCharArray();

        synchronized(XorDecodeState.lock) {

            XorDecodeState.key = key;

            char[] newArray = new char[charArray.length];

            for (XorDecodeState.index = 0; XorDecodeState.index < charArray.length; XorDecodeState.index++) {
                newArray[XorDecodeState.index] = (char) (charArray[XorDecodeState.index] ^ (XorDecodeState.index * XorDecodeState.key ^ SampleRateUpdater.key));
            }
            return new String(newArray);

        }
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
