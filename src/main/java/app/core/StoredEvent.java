package app.core;

/**
 * An event as kept in the event store: its row id, where it goes and the event itself.
 */
public final class StoredEvent {
    public final long eventId;
    public final TransportContext transportContext;
    public final LogEvent event;

    public StoredEvent(long eventId, TransportContext transportContext, LogEvent event) {
        if (transportContext == null) {
            throw new NullPointerException("Null transportContext");
        }
        if (event == null) {
            throw new NullPointerException("Null event");
        }
        this.eventId = eventId;
        this.transportContext = transportContext;
        this.event = event;
    }
}
