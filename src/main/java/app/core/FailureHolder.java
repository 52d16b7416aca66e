/*
 * Wraps a Throwable as its cause; the static block builds one instance at class load and keeps no
 * reference to it.
 */
package app.core;

public final class FailureHolder {

    public final Throwable cause;

    static {
        new FailureHolder(new TaggedThrowable(4, "Failure occurred while trying to finish a future."));
    }

    public FailureHolder(final Throwable exception) {
        boolean enabled = FutureFlags.causesEnabled;
        cause = exception;
    }

}
