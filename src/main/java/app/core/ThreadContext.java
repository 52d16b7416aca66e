/*
 * Event loop tied to the thread given at construction, which getThread returns.
 */
package app.core;

public final class ThreadContext extends EventLoopBase {

    public final Thread thread;

    public ThreadContext(final Thread thr) {
        this.thread = thr;
    }

    @Override
    public final Thread getThread() {
        return thread;
    }
}
