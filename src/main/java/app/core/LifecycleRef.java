package app.core;

/**
 * The lifecycle a saved-state model factory re-attaches state with.
 */
public final class LifecycleRef {
}
