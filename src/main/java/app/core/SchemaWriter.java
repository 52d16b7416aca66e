package app.core;

/**
 * Writes a lite message field by field and counts its size in the wire format.
 */
public interface SchemaWriter {
    void writeTo(ParsedMessage message, WrappedTarget writer) throws java.io.IOException;

    int getSerializedSize(ParsedMessage message);
}
