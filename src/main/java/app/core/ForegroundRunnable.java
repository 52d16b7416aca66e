package app.core;

/**
 * Asks a worker for its foreground info before it runs.
 */
public final class ForegroundRunnable {
    public final Object worker;

    public ForegroundRunnable(Object worker) {
        this.worker = worker;
    }
}
