/*
 * toBuilder wraps a shallow clone, so setting details through the builder leaves this record's
 * field unchanged.
 */
package app.core;

/**
 * Stand-in for the billing library's event message: its details.
 */
public final class EventRecord implements MessageBuilder.LiteCopy, Cloneable {
    public RecordDetails details = new RecordDetails();

    public EventRecordBuilder toBuilder() {
        return new EventRecordBuilder((EventRecord) copy());
    }

    public RecordDetails getDetails() {
        return details;
    }

    public static void setDetails(EventRecord record, RecordDetails details) {
        record.details = details;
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
