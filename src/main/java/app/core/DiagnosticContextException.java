package app.core;

/**
 * Attached to an uncaught coroutine exception to name the context it happened in; it carries no
 * stack.
 */
public final class DiagnosticContextException extends RuntimeException {
    public final transient ContextElement context;

    public DiagnosticContextException(ContextElement context) {
        super(String.valueOf(context));
        this.context = context;
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
