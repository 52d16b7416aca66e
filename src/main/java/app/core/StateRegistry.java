package app.core;

/**
 * The registry of saved states that models are attached to.
 */
public final class StateRegistry {
}
