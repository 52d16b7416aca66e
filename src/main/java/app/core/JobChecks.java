package app.core;

import java.util.concurrent.CancellationException;

/**
 * Checks on the job of a context.
 */
public final class JobChecks {
    /** Throws when the context's job has already completed. */
    public static void ensureActive(ContextElement context) {
        CoroutineContext job = context.get(UninitializedMarker.JOB_KEY);
        if (job instanceof CoroutineTask && ((CoroutineTask) job).isCompleted()) {
            throw new CancellationException("Job was cancelled");
        }
    }
}
