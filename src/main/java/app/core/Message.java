package app.core;

/**
 * A message that can count its size in the wire format with its schema.
 */
public interface Message {
    int getSerializedSize(MessageSchema schema);
}
