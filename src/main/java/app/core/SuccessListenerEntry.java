package app.core;

/**
 * A task listener that hands the result of a successful task to a result listener on an executor;
 * a failed task is not reported to it.
 */
public final class SuccessListenerEntry implements CompletionListener {
    public final TaskExecutor executor;
    public final ResultListener listener;

    public SuccessListenerEntry(TaskExecutor executor, ResultListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(final PendingTask task) {
        if (task.isSuccessful()) {
            final Object result = task.getResult();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onResultReady(result);
                }
            });
        }
    }
}
