package app.core;

/**
 * Schedules the writes of a group of rules.
 */
public interface WriteScheduler {
}
