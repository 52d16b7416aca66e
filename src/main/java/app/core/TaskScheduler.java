package app.core;

/**
 * Runs scheduled tasks at their next run time.
 */
public interface TaskScheduler {
}
