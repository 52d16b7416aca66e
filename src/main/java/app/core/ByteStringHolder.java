/*
 * Wraps a Tink-shaded protobuf byte string via ProtoBase: toByteString returns the inherited
 * message field and clone returns the inherited copy().
 */
package app.core;

public final class ByteStringHolder extends ProtoBase implements ProtoMessageInterface {
    @Override // app.core.ProtoMessageInterface
    public final com.google.crypto.tink.shaded.protobuf.b toByteString() {
        return this.message;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public ByteStringHolder(com.google.crypto.tink.shaded.protobuf.b message) {
        super(message);
    }
}
