package o;

public final class NoInstances {
    /**
     * An instance can't be created.
     */
    private NoInstances() {
    }
}
