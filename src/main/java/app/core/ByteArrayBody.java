/*
 * Body holding its own copy of a byte array, or null, with a content type.
 */
package app.core;

public final class ByteArrayBody
        extends BytesBase {
    public final byte[] data;

    public ByteArrayBody(ProfileSpec contentType2, byte[] data2) {
        super(contentType2, false);
        this.data = data2 == null ? null : data2.clone();
    }
}
