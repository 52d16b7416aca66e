package androidx.work.impl.workers;

import app.core.SettableResult;

/**
 * Stand-in for WorkManager's constraint-tracking worker (the library is not on Maven Central):
 * its lock (g), whether its constraints stopped holding (h), and its result future (i).
 */
public class ConstraintTrackingWorker {
    public final Object g = new Object();
    public volatile boolean h;
    public final SettableResult i = new SettableResult();
}
