package app.core;

/**
 * Decides where queued coroutine tasks run.
 */
public interface TaskDispatcher {
    boolean isDispatchNeeded(Object context);

    void dispatch(Object context, Runnable block);
}
