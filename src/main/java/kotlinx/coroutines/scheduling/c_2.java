/*
 * Dispatches each block onto the scheduler owned by b.m instead of a separate pool, tagging it
 * with SchedulerConstants.blockingContext where b uses the non-blocking one.
 */
package kotlinx.coroutines.scheduling;

import app.core.AesParameters;
import core.CoroutineContext;
import core.CoroutineDispatcher;
import core.SchedulerConstants;

public final class c_2 extends CoroutineDispatcher {
    public static final c_2 l = new c_2();

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        b dispatcher = b.m;
        AesParameters aesParameters = SchedulerConstants.blockingContext;
        dispatcher.l.enqueue(block, aesParameters);
    }
}
