/*
 * Implements ProtobufAnnotation as a plain value holding a field tag and an integer encoding. Two
 * instances are equal when both match, and annotationType reports the interface.
 */
package app.battery;

public final class ProtobufTag implements ProtobufAnnotation {
    public final DefaultPriority2 intEncoding;
    public final int tag;

    public ProtobufTag(int tag, DefaultPriority2 intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }

    @Override
    public final Class annotationType() {
        return ProtobufAnnotation.class;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProtobufTag)) {
            return false;
        }
        ProtobufAnnotation other = (ProtobufAnnotation) o;
        return tag == ((ProtobufTag) other).tag && intEncoding.equals(((ProtobufTag) other).intEncoding);
    }

    @Override
    public final int hashCode() {
        // Combines the encoding's hash and the tag, each xored with a fixed constant, so equal
        // instances hash alike.
        return (intEncoding.hashCode() ^ 0x79ad669e) + (tag ^ 0xde0d66);
    }

    @Override
    public final String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + tag + "intEncoding=" + intEncoding + ")";
    }
}
