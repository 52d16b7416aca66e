package app.core;

/**
 * The default write scheduler.
 */
public final class SchedulerDefaults implements WriteScheduler {
    public static final SchedulerDefaults INSTANCE = new SchedulerDefaults();
}
