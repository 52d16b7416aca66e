package app.core;

/**
 * Stand-in for the billing library's log message: a billing session event.
 */
public final class SessionEvent {
    public int code;
}
