package app.core;

/**
 * Stand-in for the billing library's log entry builder.
 */
public final class LogEntryBuilder extends MessageBuilder {
    public LogEntryBuilder(LogEntry instance) {
        super(instance);
    }

    public void setContext(LogContext context) {
        copyOnWrite();
        ((LogEntry) instance).context = context;
    }
}
