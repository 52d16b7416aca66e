package app.core;

/**
 * A small fixed object selected by kind: 20 marks a form registration, 21 carries the consent
 * SDK's info, 22 is the payload transformer of the billing logger.
 */
public final class DataHolder implements PayloadTransformer {
    public final int kind;

    public DataHolder(int kind) {
        this.kind = kind;
    }
}
