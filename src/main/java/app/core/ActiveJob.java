package app.core;

/**
 * A job in a coroutine context; it is active until it completes or is cancelled.
 */
public interface ActiveJob {
    boolean isActive();
}
