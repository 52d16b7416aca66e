package app.core;

import java.io.Serializable;

/**
 * Base of the compiled suspend blocks: each step runs invokeSuspend, and a finished step hands
 * its outcome to the continuation that is waiting for it (its completion).
 */
public abstract class BaseContinuation implements Continuation, Serializable {
    public final CoroutineResumer completion;

    public BaseContinuation(CoroutineResumer completion) {
        this.completion = completion;
    }

    /**
     * Runs the block on from its last suspension point with the given result. Returns the
     * block's outcome, or COROUTINE_SUSPENDED when it suspended again.
     */
    public abstract Object invokeSuspend(Object result);

    /**
     * Gives back what was set up to resume this block on its dispatcher. A plain block sets up
     * nothing; CoroutineImpl does.
     */
    public void releaseIntercepted() {
    }

    @Override
    public final void resumeWith(Object result) {
        // A loop rather than recursion: a chain of finished blocks is unwound in place, so a deep
        // chain does not grow the stack.
        BaseContinuation current = this;
        Object param = result;
        while (true) {
            CoroutineResumer completion = current.completion;
            Object outcome;
            try {
                outcome = current.invokeSuspend(param);
                if (outcome == SuspendMarker.COROUTINE_SUSPENDED) {
                    return;
                }
            } catch (Throwable e) {
                outcome = WidgetManager.createFailure(e);
            }
            current.releaseIntercepted();
            if (!(completion instanceof BaseContinuation)) {
                completion.resumeWith(outcome);
                return;
            }
            current = (BaseContinuation) completion;
            param = outcome;
        }
    }
}
