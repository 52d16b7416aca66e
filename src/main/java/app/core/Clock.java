package app.core;

/**
 * A source of the current time in milliseconds.
 */
public interface Clock {
    long getTimestampMillis();
}
