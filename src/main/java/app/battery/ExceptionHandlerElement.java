package app.battery;

/**
 * The job context element stored under ContextKeys.EXCEPTION_HANDLER.
 */
public interface ExceptionHandlerElement {
}
