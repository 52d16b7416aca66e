package app.battery;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The handlers that every uncaught job exception goes to; the app registers none by default.
 */
public final class ExceptionHandlers {
    public static final CopyOnWriteArrayList<ExceptionHandlerElement> all = new CopyOnWriteArrayList<>();
}
