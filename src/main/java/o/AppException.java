/*
 * A checked exception with message and no-argument constructors; getCause returns the cause held
 * by Exception after updating two static counters that stay between 0 and 127.
 */
package o;

public class AppException extends Exception {
    private static int flag = 1;
    private static int stateIndex;
    private Throwable cause;

    public AppException() {
    }

    public AppException(String str) {
        super(str);
    }

    @Override
    public Throwable getCause() {
        int i = (stateIndex + 7) % 128;
        flag = i;
        Throwable th = super.getCause();
        stateIndex = ((i & 13) + (i | 13)) % 128;
        return th;
    }
}
