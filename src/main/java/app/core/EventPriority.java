package app.core;

/**
 * How urgently the events of a transport context are uploaded.
 */
public enum EventPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
