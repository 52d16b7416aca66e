package app.core;

/**
 * The private and public parts of a layered stateful tree key, as written in a key info.
 */
public final class LayeredStateTreeKeyData {
    public final byte[] privateBytes;
    public final byte[] publicBytes;

    public LayeredStateTreeKeyData(byte[] privateBytes, byte[] publicBytes) {
        this.privateBytes = privateBytes;
        this.publicBytes = publicBytes;
    }
}
