package app.core;

/**
 * The default dispatcher: runs dispatched blocks on the shared background pool.
 */
public final class DispatcherDefaults extends EventLoop {
    public static final DispatcherDefaults DEFAULT = new DispatcherDefaults();

    @Override
    public void dispatch(ContextElement context, Runnable block) {
        AsyncTaskBase.PARALLEL_EXECUTOR.execute(block);
    }
}
