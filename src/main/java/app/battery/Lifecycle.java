package app.battery;

/**
 * Marks the helpers that take part in the app's start-up (split install, database, billing).
 */
public interface Lifecycle {
}
