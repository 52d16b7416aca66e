/*
 * Adapts a Runnable to AbstractTask: run delegates to it, records any RuntimeException or Error
 * through setFailure, then rethrows it unchanged.
 */
package app.core;

public final class RunnableTaskWrapper extends AbstractTask implements Runnable {
    public final Runnable task;

    public RunnableTaskWrapper(Runnable runnable) {
        // getClass throws NullPointerException on null, rejecting it at construction.
        runnable.getClass();
        this.task = runnable;
    }

    @Override
    public final String describe() {
        return "task=[" + this.task + "]";
    }

    @Override
    public final void run() {
        try {
            this.task.run();
        } catch (RuntimeException | Error e) {
            setFailure(e);
            throw e;
        }
    }
}
