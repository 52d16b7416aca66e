package app.core;

/**
 * Receives registrations of a form's parts.
 */
public interface Callback4 {
    void register(Object part, Object kind);
}
