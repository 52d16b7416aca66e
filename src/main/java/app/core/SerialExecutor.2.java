package app.core;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class SerialExecutor implements Executor {
    public final PoolExecutor delegate;
    public boolean active;
    public final MultiTaskRunnable runnableWrapper = new MultiTaskRunnable(9, this);
    public final ArrayDeque tasks = new ArrayDeque();

    public SerialExecutor(PoolExecutor executorService) {
        this.delegate = executorService;
    }

    @Override
    public void execute(Runnable command) {
        synchronized (this.tasks) {
            this.tasks.addLast(command);
            try {
                this.delegate.execute(this.runnableWrapper);
            } catch (RejectedExecutionException ignored) {
                this.tasks.removeLast();
            }
        }
    }
}
