package app.core;

import java.util.concurrent.locks.LockSupport;

/**
 * A coroutine a thread waits for: completing it wakes that thread, which may drive eventLoop
 * meanwhile.
 */
public final class BlockingTask extends CoroutineTask {
    public final Thread blockedThread;
    public final EventLoop eventLoop;

    public BlockingTask(ContextElement parentContext, Thread blockedThread, EventLoop eventLoop) {
        super(parentContext, true);
        this.blockedThread = blockedThread;
        this.eventLoop = eventLoop;
    }

    @Override
    protected void afterCompletion(Object finalState) {
        if (Thread.currentThread() != blockedThread) {
            LockSupport.unpark(blockedThread);
        }
    }
}
