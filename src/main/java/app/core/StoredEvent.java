/*
 * Holds one event from the event store with its row id and transport context, refusing a null
 * context when built. Equality, hashing and the text form all use the same three fields, so two
 * instances with the same id, context and event are equal and hash alike.
 */
package app.core;

/**
 * An event as kept in the event store: its row id, where it goes and the event itself.
 */
public final class StoredEvent {
    public final LogEvent event;
    public final long eventId;
    public final TransportContext transportContext;

    public StoredEvent(long id, TransportContext transportContext, LogEvent event) {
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
        if (obj instanceof StoredEvent) {
            StoredEvent persistedEvent = (StoredEvent) obj;
            // All three fields must match; the id is compared first, so the object comparisons are
            // skipped when the ids differ.
            if (this.eventId == persistedEvent.eventId && this.transportContext.equals(persistedEvent.transportContext) && this.event.equals(persistedEvent.event)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        long id = this.eventId;
        // The 64-bit id is folded to an int by xoring its high and low halves, then mixed with the
        // context and event hashes using the multiplier 1000003; for example, id 5 folds to 5
        // before mixing.
        return this.event.hashCode() ^ ((((((int) (id ^ (id >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003);
    }

    public final String toString() {
        return "PersistedEvent{id=" + this.eventId + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
