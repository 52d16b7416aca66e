package app.core;

/**
 * Handles the events an event bus dispatches.
 */
public interface EventHandler {
    void handle(Object event);
}
