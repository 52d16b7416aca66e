package app.core;

/**
 * The number an event priority is stored as in the event store.
 */
public final class PriorityMapping {
    public static int toValue(EventPriority priority) {
        return priority.ordinal();
    }
}
