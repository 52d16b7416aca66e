package app.core;

/**
 * Stand-in for the billing library's event builder.
 */
public final class EventRecordBuilder extends MessageBuilder {
    public EventRecordBuilder(EventRecord instance) {
        super(instance);
    }
}
