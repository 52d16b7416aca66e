package app.core;

/**
 * Stand-in for the billing library's log context builder.
 */
public final class LogContextBuilder extends MessageBuilder {
    public LogContextBuilder(LogContext instance) {
        super(instance);
    }
}
