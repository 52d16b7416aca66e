/*
 * Holds an immutable name-value pair compared by content, so equal entries match in hash-based
 * collections.
 */
package app.core;

/**
 * One metadata entry of a stored event: a name and its value.
 */
public final class EventMetadata {
    public final String name;
    public final String value;

    public EventMetadata(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EventMetadata)) {
            return false;
        }
        EventMetadata other = (EventMetadata) o;
        // name must be non-null here, while value may be null on either side.
        return name.equals(other.name) && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + (value == null ? 0 : value.hashCode());
    }
}
