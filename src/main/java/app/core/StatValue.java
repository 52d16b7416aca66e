package app.core;

/**
 * A community statistic: its typical value and the range it spans.
 */
public final class StatValue {
    public final long value;
    public final long min;
    public final long max;

    public StatValue(long value, long min, long max) {
        this.value = value;
        this.min = min;
        this.max = max;
    }
}
