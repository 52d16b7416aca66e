/*
 * Future whose complete() sets the result with a compare-and-set from null, storing NULL_RESULT in
 * place of a null result. Only the call that wins the swap posts completion and returns true;
 * later calls return false and change nothing.
 */
package app.core;

public final class ResultFuture extends FutureBase {

    @Override
    public final boolean handleException(Throwable cause) {
        throw null;
    }

    public final boolean complete(Object result) {
        Object safe = result == null ? FutureBase.NULL_RESULT : result;
        if (FutureBase.UPDATER.compareAndSet(this, null, safe)) {
            postCompletion(this);
            return true;
        }
        return false;
    }

}
