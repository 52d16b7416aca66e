package app.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The coroutine exception handlers registered for the whole app; none by default.
 */
public final class HandlerRegistry {
    public static final CopyOnWriteArrayList<CoroutineExceptionHandler> handlers = new CopyOnWriteArrayList<>();
}
