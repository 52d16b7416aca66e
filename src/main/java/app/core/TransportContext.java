/*
 * Value object that rejects a null backend name or priority and compares instances by content:
 * name by equals, extras byte by byte, priority by reference.
 */
package app.core;

import java.util.Arrays;

/**
 * Where stored events go: the backend's name, its extras and the upload priority.
 */
public final class TransportContext {
    public final String backendName;
    public final byte[] extras;
    public final EventPriority priority;

    public TransportContext(String backendName, byte[] extras, EventPriority priority) {
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        }
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.backendName = backendName;
        // extras may be null and is stored as passed, not copied; Arrays.equals counts two null
        // extras as equal.
        this.extras = extras;
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TransportContext)) {
            return false;
        }
        TransportContext other = (TransportContext) o;
        return backendName.equals(other.backendName) && Arrays.equals(extras, other.extras) && priority == other.priority;
    }

    @Override
    public int hashCode() {
        // Mixes exactly the fields equals compares, with multiplier 1000003, so equal contexts
        // hash alike; Arrays.hashCode gives 0 for null extras.
        return ((backendName.hashCode() ^ 1000003) * 1000003 ^ Arrays.hashCode(extras)) * 1000003 ^ priority.hashCode();
    }

    @Override
    public String toString() {
        // Extras are left out of the text.
        return "TransportContext(" + backendName + ", " + priority + ")";
    }
}
