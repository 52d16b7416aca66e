package app.core;

/**
 * What a suspending call returns when it suspended instead of finishing.
 */
public final class SuspendMarker {
    public static final Object COROUTINE_SUSPENDED = new Object();
}
