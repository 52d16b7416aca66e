package app.core;

/**
 * Work run while the event store is held exclusively: stores an event.
 */
public interface GuardedAction {
    Object storeEvent();
}
