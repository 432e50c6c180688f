/*
 * Adds no behavior beyond passing an optional message up to BaseError.
 */
package o;

public class DetailedError extends BaseError {
    public DetailedError() {
    }

    public DetailedError(String message) {
        super(message);
    }
}
