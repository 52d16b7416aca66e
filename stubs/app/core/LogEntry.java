package app.core;

/**
 * Stand-in for the billing library's log entry message: the context and the one event it carries.
 */
public final class LogEntry implements MessageBuilder.LiteCopy, Cloneable {
    public LogContext context;
    public Object event;

    public static LogEntryBuilder newBuilder() {
        return new LogEntryBuilder(new LogEntry());
    }

    public static void setEventDetails(LogEntry entry, EventDetails event) {
        entry.event = event;
    }

    public static void setSessionEvent(LogEntry entry, SessionEvent event) {
        entry.event = event;
    }

    public static void setEventRecord(LogEntry entry, EventRecord event) {
        entry.event = event;
    }

    public static void setResultRecord(LogEntry entry, ResultRecord event) {
        entry.event = event;
    }

    public static void setPurchaseEvent(LogEntry entry, PurchaseEvent event) {
        entry.event = event;
    }

    @Override
    public Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
