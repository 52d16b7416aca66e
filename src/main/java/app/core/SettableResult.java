package app.core;

/**
 * A future set from outside: with a value, with an exception, or to follow another future.
 */
public class SettableResult extends SwapHolder {
    public boolean setException(Throwable throwable) {
        return setFailure(throwable);
    }

    /** Takes the outcome of other once it is done. */
    public void setFuture(final FutureBase other) {
        other.a(() -> {
            Object value = other.a;
            if (value instanceof Failure) {
                setFailure(((Failure) value).exception);
            } else if (value instanceof Cancelled) {
                cancel(false);
            } else {
                set(value == NULL_RESULT ? null : value);
            }
        }, TaskExecutors.DIRECT);
    }
}
