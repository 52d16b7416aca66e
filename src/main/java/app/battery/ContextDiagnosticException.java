package app.battery;

/**
 * Attached to an uncaught job exception to name the context it happened in; it carries no stack.
 */
public final class ContextDiagnosticException extends RuntimeException {
    public final transient JobContext context;

    public ContextDiagnosticException(JobContext context) {
        super(String.valueOf(context));
        this.context = context;
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
