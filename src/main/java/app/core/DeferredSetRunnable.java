/*
 * Finishes a deferred assignment: when run while its owner's state still refers to this runnable,
 * it resolves the held value, swaps it in through casState, and completes the owner only if that
 * swap succeeds.
 */
package app.core;

public final class DeferredSetRunnable implements Runnable {
    public final SwapHolder owner;
    public final MappedResult value;

    public DeferredSetRunnable(SwapHolder swapHolder, MappedResult mappedResult) {
        this.owner = swapHolder;
        this.value = mappedResult;
    }

    @Override
    public final void run() {
        if (owner.state == this) {
            Object resolved = SwapHolder.resolveValue(value);
            if (SwapHolder.helper.casState(owner, this, resolved)) {
                SwapHolder.complete(owner, false);
            }
        }
    }
}
