package app.core;

/**
 * How a coroutine starts: DEFAULT at once, LAZY only when asked, ATOMIC at once without a
 * cancellation check, UNDISPATCHED in the caller's thread up to its first suspension.
 */
public enum StartMode {
    DEFAULT,
    LAZY,
    ATOMIC,
    UNDISPATCHED
}
