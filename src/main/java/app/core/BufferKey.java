package app.core;

/**
 * A private key made of one array of key data under a BufferKeyParams set.
 */
public final class BufferKey extends BytesBase {
    public final byte[] keyData;

    public BufferKey(BufferKeyParams params, byte[] keyData) {
        super(params, true);
        this.keyData = KeyArrays.cloneBytes(keyData);
    }
}
