package app.core;

/**
 * An event handed to a scheduler for processing.
 */
public interface SchedulerEvent {
}
