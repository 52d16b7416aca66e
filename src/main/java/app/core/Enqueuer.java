package app.core;

/**
 * Puts work in front of the scheduler.
 */
public final class Enqueuer {
    public static final String TAG = "EnqueueRunnable";

    /** Runs scheduled work. */
    public interface WorkScheduler {
        void schedule(WorkSpec[] specs);
    }

    public final WorkScheduler scheduler;

    public Enqueuer(WorkScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
