package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Access to a coroutine task's state: null while running, then its result or a ThrowableHolder.
 */
public final class JobState {
    public static final AtomicReferenceFieldUpdater<CoroutineTask, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(CoroutineTask.class, Object.class, "state");
}
