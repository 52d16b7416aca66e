package app.battery;

/**
 * Adds one throwable to another's suppressed list.
 */
public final class SuppressedExceptions {
    public static final SuppressedExceptions instance = new SuppressedExceptions();

    public void addSuppressed(Throwable target, Throwable suppressed) {
        target.addSuppressed(suppressed);
    }
}
