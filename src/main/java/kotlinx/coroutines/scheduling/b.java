/*
 * Holds one shared dispatcher whose static initializer builds its CoroutineScheduler from the pool
 * sizes, keep-alive and name in SchedulerConstants; dispatch hands each block to that scheduler,
 * tagged with the non-blocking context.
 */
package kotlinx.coroutines.scheduling;

import core.CoroutineContext;
import core.CoroutineScheduler;
import core.ExecutorCoroutineDispatcher;
import core.SchedulerConstants;

public final class b extends ExecutorCoroutineDispatcher {
    public static final b m;
    public CoroutineScheduler l;

    static {
        int corePoolSize = SchedulerConstants.corePoolSize;
        int maxPoolSize = SchedulerConstants.maxPoolSize;
        long idleKeepAlive = SchedulerConstants.idleKeepAlive;
        String schedulerName = SchedulerConstants.schedulerName;
        b dp = new b();
        // The scheduler is attached before the instance is published in m, so any code reading m
        // sees l already set.
        dp.l = new CoroutineScheduler(corePoolSize, maxPoolSize, idleKeepAlive, schedulerName);
        m = dp;
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        l.enqueue(block, SchedulerConstants.nonBlockingContext);
    }

    @Override
    public final void close() {
        // Closing always fails, so this call never shuts down the scheduler held by m.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }
}
