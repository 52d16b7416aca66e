package app.core;

/**
 * A sample waiting to be handed on: where it was read, the value read and when, each null while
 * unknown.
 */
public final class SampleData {
    public final Object source;
    public final Object value;
    public final Long time;

    public SampleData(Object source, Object value, Long time) {
        this.source = source;
        this.value = value;
        this.time = time;
    }
}
