/*
 * Keeps its own copy of the byte array passed to its constructor.
 */
package app.core;

public class ByteArrayHolder implements Marker{
    public final byte[] data;

    public ByteArrayHolder(byte[] data) {
        this.data = new byte[data.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
    }
}
