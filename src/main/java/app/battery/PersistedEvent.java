package app.battery;

public final class PersistedEvent {
    public final TransportEvent event;
    public final long eventId;
    public final TransportContext transportContext;

    /**
     * transportContext must not be null. event is not checked here, but equals and hashCode call
     * methods on it, so it must be non-null too.
     */
    public PersistedEvent(long id, TransportContext transportContext, TransportEvent event) {
        this.eventId = id;
        if (transportContext == null) {
            throw new NullPointerException("Null transportContext");
        }
        this.transportContext = transportContext;
        this.event = event;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PersistedEvent) {
            PersistedEvent persistedEvent = (PersistedEvent) obj;
            if (this.eventId == persistedEvent.eventId && this.transportContext.equals(persistedEvent.transportContext) && this.event.equals(persistedEvent.event)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        long id = this.eventId;
        // Combines the id, context and event using the 1000003 multiplier. Equal ids, contexts and
        // events give equal hashes, matching equals.
        return this.event.hashCode() ^ ((((((int) (id ^ (id >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003);
    }

    public final String toString() {
        return "PersistedEvent{id=" + this.eventId + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
