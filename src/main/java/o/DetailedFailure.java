/*
 * Final subclass that only passes an optional message up to BaseError.
 */
package o;

public final class DetailedFailure extends BaseFailure {
    public DetailedFailure() {
    }

    public DetailedFailure(String message) {
        super(message);
    }
}
