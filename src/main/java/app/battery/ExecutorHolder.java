package app.battery;

import java.util.concurrent.Executor;

/**
 * The executor task listeners run on when they wait for completion: it runs them on the calling
 * thread.
 */
public final class ExecutorHolder {
    public static final Executor executor = Runnable::run;
}
