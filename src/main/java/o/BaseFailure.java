/*
 * A checked exception that can carry a message and holds nothing else.
 */
package o;

public class BaseFailure extends Exception {
    public BaseFailure() {
    }

    public BaseFailure(String message) {
        super(message);
    }
}
