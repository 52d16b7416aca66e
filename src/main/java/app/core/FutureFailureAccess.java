package app.core;

/**
 * A future that can tell its failure without throwing.
 */
public abstract class FutureFailureAccess extends FutureBase {
    /** The exception of a failed future, else null. */
    public Throwable fastPathFailure() {
        Object value = a;
        return value instanceof Failure ? ((Failure) value).exception : null;
    }
}
