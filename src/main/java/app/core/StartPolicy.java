package app.core;

/**
 * Marks the objects that decide how a start-up runs.
 */
public interface StartPolicy {
}
