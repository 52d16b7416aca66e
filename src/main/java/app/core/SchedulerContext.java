package app.core;

/**
 * What a scheduled callback runs with.
 */
public interface SchedulerContext {
}
