/*
 * Forwards each submitted task to the wrapped ExecutorService, so code that takes a plain Executor
 * can run its work on that service.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Runs tasks on the background executor service it wraps.
 */
public final class BackgroundExecutor implements Executor {
    public final ExecutorService executorService;

    public BackgroundExecutor(ExecutorService executorService) {
        this.executorService = executorService;
    }

    @Override
    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }
}
