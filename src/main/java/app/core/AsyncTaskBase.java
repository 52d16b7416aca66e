/*
 * Runs a task once. executeOnExecutor moves it from PENDING to RUNNING, calls onPreExecute on the
 * caller's thread and submits the FutureTask, whose callable runs doInBackground on a pool thread.
 * postResult brings the result, or null, to the main thread, marks the task FINISHED and calls
 * onCancelled if the cancelled flag is set, else onPostExecute. taskInvoked lets only one of the
 * callable and cancel post that result.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A background task: doInBackground runs on an executor, then onPostExecute (or onCancelled) on
 * the main thread. Tasks run one after the other on EXECUTOR, side by side on PARALLEL_EXECUTOR.
 * Tasks written with runInBackground, onProgress and onResult get the same calls under those names.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> {
    public static final int PENDING = 1;
    public static final int RUNNING = 2;
    public static final int FINISHED = 3;

    public static final ExecutorService PARALLEL_EXECUTOR = Executors.newCachedThreadPool();
    public static final Executor THREAD_POOL_EXECUTOR = PARALLEL_EXECUTOR;
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    public static final Executor executor = EXECUTOR;
    public static final Executor defaultExecutor = EXECUTOR;
    /**
     * Bound to the main looper, so the progress and result callbacks run on the main thread.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());

    // Thread priority of the background step (android.os.Process values)
    public final int priority;
    /** PENDING, RUNNING or FINISHED. */
    public volatile int status = PENDING;
    public final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set by whichever of call and cancel gets there first, and only that one posts the result.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    public Params[] params;
    public final FutureTask<Result> future = new FutureTask<Result>(new Callable<Result>() {
        @Override
        public Result call() {
            Result result = null;
            if (taskInvoked.getAndSet(true)) {
                return null;
            }
            try {
                if (!isCancelled()) {
                    // Sets the priority of the pool thread itself, and that thread keeps it for
                    // the later tasks it runs.
                    Process.setThreadPriority(priority);
                    result = doInBackground(params);
                }
            } catch (RuntimeException e) {
                // A thrown exception marks the task cancelled, so onCancelled runs instead of
                // onPostExecute. FutureTask keeps the rethrown exception.
                cancelled.set(true);
                throw e;
            } finally {
                // Runs on success and on failure alike, posting null when doInBackground did not
                // finish.
                postResult(result);
            }
            return result;
        }
    });

    public AsyncTaskBase() {
        this(Process.THREAD_PRIORITY_BACKGROUND);
    }

    public AsyncTaskBase(int priority) {
        this.priority = priority;
    }

    /**
     * Override either this or runInBackground. By default this calls runInBackground, which
     * returns null.
     */
    public Result doInBackground(Params[] params) {
        return runInBackground(params);
    }

    public Result runInBackground(Params[] params) {
        return null;
    }

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
        onResult(result);
    }

    public void onResult(Result result) {
    }

    public void onCancelled() {
    }

    public void onProgressUpdate(Progress[] values) {
        onProgress(values);
    }

    public void onProgress(Progress[] values) {
    }

    @SafeVarargs
    public final void publishProgress(final Progress... values) {
        // Progress published after cancel is dropped, but progress already queued still runs.
        if (!isCancelled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    void postResult(final Result result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // FINISHED is set on the main thread just before the callback, so the callback
                // sees the final status.
                status = FINISHED;
                if (isCancelled()) {
                    onCancelled();
                } else {
                    onPostExecute(result);
                }
            }
        });
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancel(boolean mayInterrupt) {
        cancelled.set(true);
        // future.cancel is false once the task has completed or was already cancelled. If call
        // never started, nothing else will post the result, so cancel posts null to trigger
        // onCancelled. If call is already running, its finally block posts instead.
        boolean result = future.cancel(mayInterrupt);
        if (result && !taskInvoked.getAndSet(true)) {
            postResult(null);
        }
        return result;
    }

    @SafeVarargs
    public final AsyncTaskBase<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // A task runs at most once: a second execute throws, whether the first is still running or
        // has finished.
        if (status != PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + (status == RUNNING ? "already running." : "finished."));
        }
        // onPreExecute runs on the calling thread before params are stored and the task is
        // submitted.
        status = RUNNING;
        onPreExecute();
        this.params = params;
        exec.execute(future);
        return this;
    }

    @SafeVarargs
    public final AsyncTaskBase<Params, Progress, Result> executeOn(Executor exec, Params... params) {
        return executeOnExecutor(exec, params);
    }

    @SafeVarargs
    public final AsyncTaskBase<Params, Progress, Result> execute(Executor exec, Params... params) {
        return executeOnExecutor(exec, params);
    }

    /**
     * execute, executeTask, start, executeSerial and executeUI all run on the single-thread
     * EXECUTOR.
     */
    @SafeVarargs
    public final AsyncTaskBase<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTaskBase<Params, Progress, Result> executeTask(Params... params) {
        return execute(params);
    }

    @SafeVarargs
    public final AsyncTaskBase<Params, Progress, Result> start(Params... params) {
        return execute(params);
    }

    /** Runs a task that serves a screen on the serial executor, one after the other. */
    @SafeVarargs
    public final AsyncTaskBase<Params, Progress, Result> executeSerial(Params... params) {
        return executeOnExecutor(EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTaskBase<Params, Progress, Result> executeParallel(Params... params) {
        return executeOnExecutor(PARALLEL_EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTaskBase<Params, Progress, Result> executeUI(Params... params) {
        return executeOnExecutor(EXECUTOR, params);
    }

    /** Runs the task without parameters on the serial executor. */
    public final AsyncTaskBase<Params, Progress, Result> c() {
        // With no arguments, params becomes a zero-length array.
        return execute();
    }
}
