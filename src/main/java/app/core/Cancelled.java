package app.core;

/**
 * The value of a cancelled future; interrupted tells whether its thread was to be interrupted.
 */
public final class Cancelled {
    public final boolean interrupted;

    public Cancelled(boolean interrupted) {
        this.interrupted = interrupted;
    }
}
