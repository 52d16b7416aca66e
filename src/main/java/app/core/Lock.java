package app.core;

import java.util.concurrent.Executor;

/**
 * A listener of a task run on an executor. With a success or failure listener it passes the
 * result or exception on; as a continuation it feeds the continued task (listener) from the task
 * it follows, with continuation as the step between them.
 */
public final class Lock implements SuccessListener, FailureListener {
    /** What the listener is told: 0 success, 1 failure, 2 completion, 3 continuation, 4 complete listener. */
    public final int role;
    public final Executor executor;
    public Object listener;
    public Object continuation;

    public Lock(Executor executor, SuccessListener listener) {
        this.role = 0;
        this.executor = executor;
        this.listener = listener;
        this.continuation = new Object();
    }

    public Lock(Executor executor, FailureListener listener) {
        this.role = 1;
        this.executor = executor;
        this.listener = listener;
        this.continuation = new Object();
    }

    /** Completes the given continuation listener once the task completes. */
    public Lock(Executor executor, Lock completion) {
        this.role = 2;
        this.executor = executor;
        this.listener = completion;
        this.continuation = new Object();
    }

    /** Tells listener that the task is complete, whatever its outcome. */
    public Lock(Executor executor, TaskListener listener) {
        this.role = 4;
        this.executor = executor;
        this.listener = listener;
        this.continuation = new Object();
    }

    /** A continuation: result receives what step makes of the finished task. */
    public Lock(Executor executor, Builder step, Scheduler result) {
        this.role = 3;
        this.executor = executor;
        this.listener = result;
        this.continuation = step;
    }

    public void onComplete(final Scheduler task) {
        switch (role) {
            case 0:
                if (task.isSuccessful()) {
                    executor.execute(() -> ((SuccessListener) listener).onSuccess(task.getResult()));
                }
                return;
            case 1:
                if (task.isComplete() && !task.isSuccessful()) {
                    executor.execute(new TaskRunnable(22, task, this));
                }
                return;
            case 2:
                // a continuation's own completion: nothing more to pass on
                return;
            case 4:
                executor.execute(() -> ((TaskListener) listener).onComplete(task));
                return;
            default:
                executor.execute(new TaskRunnable(19, task, this));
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
