/*
 * Bridges a caller-held completer to a future. set() pushes a value into the completer's delegate
 * future once, and finalize() fails that future if this object is collected first. valueSet
 * records whether set() ran, so finalize() knows whether to complete callback with null.
 */
package app.core;

public final class DeferredValue {

    public boolean valueSet;

    public final void set(Object value) {
        // Marked before the completion attempt, so it is true even when the future was already
        // completed elsewhere.
        this.valueSet = true;
        final WeakFuture completer = this.completer;
        if (completer != null) {
            final CompleterFuture future = completer.delegate;
            future.getClass();
            // Only a successful casValue completes the future and drops value, completer and
            // callback; a lost race leaves all three in place.
            if (FutureBase.HELPER.casValue(future, null, value)) {
                FutureBase.complete(future);
                this.value = null;
                this.completer = null;
                this.callback = null;
            }
        }
    }

    public WeakFuture completer;

    public Object value;

    public ResultFuture callback;

    @Override
    public final void finalize() {

        // At collection an unfinished delegate is failed with code 3, and its message embeds
        // value, which serves as the tag here.
        final WeakFuture cleanupFinishesFuture = this.completer;
        if (cleanupFinishesFuture != null && !cleanupFinishesFuture.delegate.isDone()) {
            final FutureBase resultFuture = cleanupFinishesFuture.delegate;
            resultFuture.setFailure(
                    new FutureFailureException(
                            3, "The completer object was garbage collected - this future would otherwise never complete. The tag was: "
                            + this.value));
        }

        // callback gets null only if set() never ran; after a successful set() it is already null.
        if (!this.valueSet) {
            final ResultFuture futureAsProducedFuture = this.callback;
            if (futureAsProducedFuture != null) {
                futureAsProducedFuture.complete(null);
            }
        }
    }
}
