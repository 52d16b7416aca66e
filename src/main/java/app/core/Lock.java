package app.core;

import java.util.concurrent.Executor;

/**
 * A listener of a task run on an executor. With a success or failure listener it passes the
 * result or exception on; as a continuation it feeds the continued task (listener) from the task
 * it follows, with continuation as the step between them.
 */
public final class Lock implements SuccessListener, FailureListener {
    public final Executor executor;
    public Object listener;
    public Object continuation;

    public Lock(Executor executor, SuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
        this.continuation = new Object();
    }

    public Lock(Executor executor, FailureListener listener) {
        this.executor = executor;
        this.listener = listener;
        this.continuation = new Object();
    }

    /** Completes the given continuation listener once the task completes. */
    public Lock(Executor executor, Lock completion) {
        this.executor = executor;
        this.listener = completion;
        this.continuation = new Object();
    }

    /** A continuation: result receives what step makes of the finished task. */
    public Lock(Executor executor, Builder step, Scheduler result) {
        this.executor = executor;
        this.listener = result;
        this.continuation = step;
    }

    public void onComplete(final Scheduler task) {
        if (continuation instanceof Builder) {
            executor.execute(new TaskRunnable(19, task, this));
        } else if (listener instanceof SuccessListener && !(listener instanceof Lock)) {
            if (task.isSuccessful()) {
                executor.execute(() -> ((SuccessListener) listener).onSuccess(task.getResult()));
            }
        } else if (listener instanceof FailureListener && !(listener instanceof Lock)) {
            if (task.isComplete() && !task.isSuccessful()) {
                executor.execute(new TaskRunnable(22, task, this));
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        ((Scheduler) listener).setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        ((Scheduler) listener).setException(exception);
    }

    public void fail(Exception exception) {
        ((Scheduler) listener).setException(exception);
    }
}
