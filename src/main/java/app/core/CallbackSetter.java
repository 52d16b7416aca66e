package app.core;

/**
 * Receives the callback a form registers its parts with.
 */
public interface CallbackSetter {
    void setCallback(Callback4 callback);
}
