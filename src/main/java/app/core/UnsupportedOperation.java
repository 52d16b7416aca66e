/*
 * Singleton writer that rejects every object by throwing the error built for it; loading the class
 * also registers a proto property name.
 */
package app.core;

public final class UnsupportedOperation implements ObjectWriter {
    public static final UnsupportedOperation INSTANCE = new UnsupportedOperation();

    static {
        // Runs once at class initialization, right after INSTANCE is created.
        ProtoProperties.addProtoProperty("clientMetrics");
    }

    @Override
    public final void accept(Object obj, Object context) {
        throw EncodingErrors.unsupportedObject(obj);
    }
}
