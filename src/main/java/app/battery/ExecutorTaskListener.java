package app.battery;

import app.core.FailureListener;
import app.core.SuccessListener;

import java.util.concurrent.Executor;

/**
 * A task listener run on an executor once the task completes: the success listener when it
 * succeeded, the failure listener when it failed.
 */
public final class ExecutorTaskListener {
    public final Executor executor;
    public final Object listener;

    public ExecutorTaskListener(Executor executor, SuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public ExecutorTaskListener(Executor executor, FailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void onComplete(final TaskCompletionSourceParams task) {
        if (task.isSuccessful() && listener instanceof SuccessListener) {
            executor.execute(() -> ((SuccessListener) listener).onSuccess(task.getResult()));
        } else if (!task.isSuccessful() && listener instanceof FailureListener) {
            executor.execute(() -> ((FailureListener) listener).onFailure(task.getException()));
        }
    }
}
