/*
 * An IllegalStateException that keeps its own cause, set by the package-private constructor, and
 * returns that field from getCause instead of the cause stored by the superclass.
 */
package o;

public final class ChainedStateException extends IllegalStateException {
    private static int nextState = 0;
    private static int state = 1;
    private Throwable cause;

    ChainedStateException(String str, Throwable th) {
        super(str);
        this.cause = th;
    }

    @Override
    public final Throwable getCause() {
        int i = state;
        // Both counters are reduced modulo 128, so they always stay between 0 and 127.
        int i2 = ((i ^ 27) + ((i & 27) << 1)) % 128;
        nextState = i2;
        Throwable th = this.cause;
        state = ((i2 & 91) + (i2 | 91)) % 128;
        return th;
    }
}
