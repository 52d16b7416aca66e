package app.core;

/**
 * Stand-in for the billing library's log message: an event with details.
 */
public final class EventDetails {
    public int code;
}
