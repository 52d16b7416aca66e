/*
 * Result carrying a success flag and an optional error, with shared SUCCESS and FAILURE instances.
 */
package app.core;

public final class Outcome {
    public static Outcome FAILURE = null;
    public static Outcome SUCCESS = null;
    public final Throwable error;
    public final boolean success;

    static {
        // When AtomicHelper.enabled is set, both shared instances stay null.
        if (AtomicHelper.enabled) {
            FAILURE = null;
            SUCCESS = null;
        } else {
            FAILURE = new Outcome((Throwable)null, false);
            SUCCESS = new Outcome((Throwable)null, true);
        }
    }

    public Outcome(Throwable error, boolean success) {
        this.success = success;
        this.error = error;
    }
}
