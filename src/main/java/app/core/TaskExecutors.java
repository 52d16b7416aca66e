package app.core;

/**
 * The executors task listeners run on.
 */
public final class TaskExecutors {
    public static final DirectExecutor DIRECT = new DirectExecutor();
}
