package app.core;

/**
 * Stand-in for the billing library's log context message: a count and a value added to events.
 */
public final class LogContext implements MessageBuilder.LiteCopy, Cloneable {
    public int intValue;
    public long longValue;

    public LogContextBuilder toBuilder() {
        return new LogContextBuilder((LogContext) copy());
    }

    public static void setIntValue(LogContext context, int value) {
        context.intValue = value;
    }

    public static void setLongValue(LogContext context, long value) {
        context.longValue = value;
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
