/*
 * Holds two shared executors, one serial and one parallel, created when the class first loads.
 */
package app.battery;

import java.util.concurrent.Executor;

public final class Executors {
    public static final Executor serialExecutor;
    public static final Executor parallelExecutor;

    static {
        serialExecutor = new SerialExecutor();
        parallelExecutor = new ParallelExecutor();
    }
}
