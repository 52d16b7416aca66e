/*
 * Wraps a non-null payload as an event value. Equality and hashing depend on the payload and the
 * fixed DefaultPriority.DEFAULT, so two events are equal exactly when their payloads are equal.
 */
package app.battery;

public final class BatteryEvent {
    public final Object payload;

    public BatteryEvent(Object obj) {
        // The constructor rejects null here so that equals, hashCode and toString can call payload
        // methods without null checks.
        if (obj == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = obj;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof BatteryEvent) {
            BatteryEvent other = (BatteryEvent) obj;
            if (this.payload.equals(other.payload) && DefaultPriority.DEFAULT.equals(DefaultPriority.DEFAULT)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Equal payloads give equal hashes, as equals requires, because the other terms are
        // constant.
        return ((this.payload.hashCode() ^ 0xd5009d89) * 1000003) ^ DefaultPriority.DEFAULT.hashCode();
    }

    @Override
    public final String toString() {
        return "Event{code=null, payload=" + this.payload + ", priority=" + DefaultPriority.DEFAULT + "}";
    }
}
