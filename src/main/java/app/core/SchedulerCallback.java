package app.core;

/**
 * Work a scheduler runs at its time.
 */
public interface SchedulerCallback {
}
