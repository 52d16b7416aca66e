package app.core;

/**
 * A settable future whose failure can be read without throwing.
 */
public class SwapHolder extends FutureFailureAccess {
    public boolean set(Object value) {
        if (UPDATER.compareAndSet(this, null, value == null ? NULL_RESULT : value)) {
            complete(this);
            return true;
        }
        return false;
    }
}
