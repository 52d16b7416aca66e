package app.core;

/**
 * Stand-in for the billing library's event details builder.
 */
public final class RecordDetailsBuilder extends MessageBuilder {
    public RecordDetailsBuilder(RecordDetails instance) {
        super(instance);
    }
}
