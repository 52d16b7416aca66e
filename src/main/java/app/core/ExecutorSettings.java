package app.core;

/**
 * The thread settings of the component executors.
 */
public final class ExecutorSettings {
}
