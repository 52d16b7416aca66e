package app.core;

/**
 * The result of a work that must run again later.
 */
public final class StopResult {
    @Override
    public String toString() {
        return "Retry";
    }
}
