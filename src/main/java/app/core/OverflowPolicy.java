package app.core;

/**
 * What a full channel does with one more element: wait for room, drop the oldest element, or
 * drop the new one.
 */
public enum OverflowPolicy {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST
}
