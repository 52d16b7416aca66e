/*
 * Protobuf message holder: its byte-string accessor returns the stored message, and clone
 * delegates to the inherited copy method.
 */
package app.core;

public final class ProtoBytesHolder extends ProtoBase implements ProtoMessageInterface {
    @Override
    public final com.google.crypto.tink.shaded.protobuf.b getByteString() {
        return this.message;
    }

    @Override
    public final Object clone() {
        return this.copy();
    }

    public ProtoBytesHolder(com.google.crypto.tink.shaded.protobuf.b message) {
        super(message);
    }
}
