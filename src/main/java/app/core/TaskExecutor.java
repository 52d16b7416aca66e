package app.core;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Runs task listeners on the thread of a handler; MainThread.EXECUTOR runs them on the main thread.
 */
public final class TaskExecutor implements Executor {
    public final Handler handler;

    public TaskExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
