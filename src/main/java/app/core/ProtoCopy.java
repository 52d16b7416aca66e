/*
 * Message class that hands its unknown-fields object to ProtoBase, returns it on request and
 * implements clone through the inherited copy().
 */
package app.core;

public final class ProtoCopy extends ProtoBase implements ProtoMessageInterface {
    public ProtoCopy(com.google.crypto.tink.shaded.protobuf.b unknownFields) {
        super(unknownFields);
    }

    @Override 
    public final com.google.crypto.tink.shaded.protobuf.b getUnknownFields() {
        return unknownFields;
    }

    @Override // java.lang.Object
    public final Object clone() {
        return copy();
    }
}
