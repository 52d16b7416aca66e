package app.core;

import android.util.Log;

import java.util.concurrent.Executor;

/**
 * Runs a request's callback steps on the callback executor, in the order posted. After the final
 * step is posted, later steps are dropped. A failing step is logged with its name.
 */
public final class Dispatcher {
    public final Executor executor;
    private volatile boolean closed;

    public Dispatcher(Executor executor) {
        this.executor = executor;
    }

    public void post(final IoTask task, final String name) {
        if (closed) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    Log.e("3c.net", "Callback " + name + " failed", e);
                }
            }
        });
    }

    public void postFinal(IoTask task, String name) {
        post(task, name);
        closed = true;
    }
}
