/*
 * A checked exception with an optional message and no other state.
 */
package o;

public class BaseError extends Exception {
    public BaseError() {
    }

    public BaseError(String message) {
        super(message);
    }
}
